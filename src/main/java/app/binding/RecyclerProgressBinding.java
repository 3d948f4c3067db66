/*
 * Wraps a view that is already inflated, whose root is a FrameLayout holding a Lottie progress
 * animation and a RecyclerView. There is no inflate method, so callers inflate the layout
 * themselves and pass the root to bind. bind looks up progress, then recycler_view, and throws
 * NullPointerException naming the first one that is absent.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.halokeyboard.led.theme.rgb.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class RecyclerProgressBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LottieAnimationView progressAnimation;

  @NonNull
  public final RecyclerView recyclerView;

  private RecyclerProgressBinding(@NonNull FrameLayout rootView,
      @NonNull LottieAnimationView progressAnimation, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.progressAnimation = progressAnimation;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerProgressBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // If progress is absent, recycler_view is never looked up and the error names progress.
      id = R.id.progress;
      LottieAnimationView progressAnimation = (LottieAnimationView) ViewBindings.findChildViewById(rootView, id);
      if (progressAnimation == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // Casting the root throws ClassCastException unless the view passed in is a FrameLayout.
      return new RecyclerProgressBinding((FrameLayout) rootView, progressAnimation, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
