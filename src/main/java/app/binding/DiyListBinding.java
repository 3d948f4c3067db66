/*
 * A view binding for the list screen that holds its two masks, close button, RecyclerView and
 * Lottie progress animation. bind looks up each required child in turn and throws if any is
 * missing, so each field of a returned binding is non-null. Both inflate overloads inflate the
 * layout and then delegate to bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.halokeyboard.led.theme.rgb.R;

public final class DiyListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View bgMask;

  @NonNull
  public final AppCompatImageView ivClose;

  @NonNull
  public final View ivMask;

  @NonNull
  public final RecyclerView moreRV;

  @NonNull
  public final LottieAnimationView progress;

  private DiyListBinding(@NonNull ConstraintLayout rootView, @NonNull View bgMask,
      @NonNull AppCompatImageView ivClose, @NonNull View ivMask, @NonNull RecyclerView moreRV,
      @NonNull LottieAnimationView progress) {
    this.rootView = rootView;
    this.bgMask = bgMask;
    this.ivClose = ivClose;
    this.ivMask = ivMask;
    this.moreRV = moreRV;
    this.progress = progress;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DiyListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, or addView fails.
   */
  @NonNull
  public static DiyListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflates unattached so that parent only supplies layout params. Attaching happens on the
    // next line, when requested.
    View root = inflater.inflate(R.layout.activity_diy_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Resolves the five children below rootView. The first lookup that returns null stops the
   * sequence.
   */
  @NonNull
  public static DiyListBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be named in the error.
    int id;
    // Breaking out of this block skips the return and falls through to the exception, with id
    // still naming the view that failed.
    missingId: {
      id = R.id.bg_mask;
      View bgMask = ViewBindings.findChildViewById(rootView, id);
      if (bgMask == null) {
        break missingId;
      }

      id = R.id.iv_close;
      AppCompatImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.iv_mask;
      View ivMask = ViewBindings.findChildViewById(rootView, id);
      if (ivMask == null) {
        break missingId;
      }

      id = R.id.moreRV;
      RecyclerView moreRV = ViewBindings.findChildViewById(rootView, id);
      if (moreRV == null) {
        break missingId;
      }

      // The progress id is shared with other layouts, so it resolves within this root's subtree
      // only.
      id = R.id.progress;
      LottieAnimationView progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      // rootView must be a ConstraintLayout, or this cast throws.
      return new DiyListBinding((ConstraintLayout) rootView, bgMask, ivClose, ivMask, moreRV,
          progress);
    }
    // getResourceName gives the full package-qualified name of the missing id, which makes the
    // message readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
