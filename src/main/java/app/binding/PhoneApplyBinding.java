/*
 * Inflates or wraps the phone-apply screen and exposes its ad container, close and success icons,
 * success text and top bar as final fields. Both inflate overloads end in bind. bind looks the
 * five children up beneath the root one at a time in a fixed order, and the first absent one ends
 * the labeled block early. The id variable then still holds the id that failed, so the thrown
 * message names exactly that view.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.halokeyboard.led.theme.rgb.R;
import com.bralerix.widget.AdContainerFrameLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * View binding for activity_phone_apply. Every view is required, so bind either fills all fields
 * or throws. getRoot() returns the root.
 */
public final class PhoneApplyBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AdContainerFrameLayout adContainer;

  @NonNull
  public final AppCompatImageView closeIcon;

  @NonNull
  public final AppCompatImageView successIcon;

  @NonNull
  public final AppCompatTextView successText;

  @NonNull
  public final View topBar;

  private PhoneApplyBinding(@NonNull ConstraintLayout rootView,
      @NonNull AdContainerFrameLayout adContainer, @NonNull AppCompatImageView closeIcon,
      @NonNull AppCompatImageView successIcon, @NonNull AppCompatTextView successText,
      @NonNull View topBar) {
    this.rootView = rootView;
    this.adContainer = adContainer;
    this.closeIcon = closeIcon;
    this.successIcon = successIcon;
    this.successText = successText;
    this.topBar = topBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PhoneApplyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PhoneApplyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always passes false for attaching, so the parent only supplies layout parameters.
    // Attaching happens below through addView, and when attachToParent is true a null parent
    // throws NullPointerException there.
    View root = inflater.inflate(R.layout.activity_phone_apply, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PhoneApplyBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.fl_ad;
      // Each cast throws ClassCastException if a view with this id exists but has another type;
      // only a null result counts as a missing view.
      AdContainerFrameLayout adContainer = (AdContainerFrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (adContainer == null) {
        break missingId;
      }

      id = R.id.iv_close;
      AppCompatImageView closeIcon = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (closeIcon == null) {
        break missingId;
      }

      id = R.id.iv_success;
      AppCompatImageView successIcon = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (successIcon == null) {
        break missingId;
      }

      id = R.id.tv_success;
      AppCompatTextView successText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (successText == null) {
        break missingId;
      }

      id = R.id.v_top_bar;
      View topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      // The root itself must be a ConstraintLayout, or this cast throws.
      return new PhoneApplyBinding((ConstraintLayout) rootView, adContainer, closeIcon,
          successIcon, successText, topBar);
    }
    // For example, if iv_success is absent, id holds R.id.iv_success and the message ends with the
    // resource name in the form package:id/iv_success.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
