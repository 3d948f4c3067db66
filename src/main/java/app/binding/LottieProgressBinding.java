/*
 * Binds an existing progress layout whose root is a LinearLayout holding one Lottie animation
 * view. Only bind is offered, so the caller inflates or includes the layout first and passes its
 * root.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.halokeyboard.led.theme.rgb.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LottieProgressBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LottieAnimationView progressAnimation;

  @NonNull
  public final LinearLayout container;

  private LottieProgressBinding(@NonNull LinearLayout rootView,
      @NonNull LottieAnimationView progressAnimation, @NonNull LinearLayout container) {
    this.rootView = rootView;
    this.progressAnimation = progressAnimation;
    this.container = container;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LottieProgressBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error.
    int id;
    missingId: {
      id = R.id.progress;
      LottieAnimationView progressAnimation = (LottieAnimationView) ViewBindings.findChildViewById(rootView, id);
      if (progressAnimation == null) {
        break missingId;
      }

      // The container is the root itself, so container and getRoot return the same view. The cast
      // fails if the root is not a LinearLayout.
      LinearLayout container = (LinearLayout) rootView;

      return new LottieProgressBinding((LinearLayout) rootView, progressAnimation, container);
    }
    // The progress view is the only lookup that can break out of the block, so the message always
    // names that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
