/*
 * View-binding holder for the icon-success layout, which has six views under a ConstraintLayout
 * root: a card frame, a button, a linear layout, a close image, a plain mask view and a text. Both
 * inflate overloads end in bind. bind looks the six views up in a fixed order and either returns
 * them all in one object or throws, naming the first one missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.halokeyboard.led.theme.rgb.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class IconSuccessBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView adFrame;

  @NonNull
  public final AppCompatButton getMoreButton;

  @NonNull
  public final LinearLayout iconLayout;

  @NonNull
  public final AppCompatImageView closeIcon;

  /**
   * Typed as a plain View because bind does no cast on the mask lookup, so any view type under
   * that id is accepted.
   */
  @NonNull
  public final View maskView;

  @NonNull
  public final TextView successText;

  private IconSuccessBinding(@NonNull ConstraintLayout rootView, @NonNull CardView adFrame,
      @NonNull AppCompatButton getMoreButton, @NonNull LinearLayout iconLayout,
      @NonNull AppCompatImageView closeIcon, @NonNull View maskView,
      @NonNull TextView successText) {
    this.rootView = rootView;
    this.adFrame = adFrame;
    this.getMoreButton = getMoreButton;
    this.iconLayout = iconLayout;
    this.closeIcon = closeIcon;
    this.maskView = maskView;
    this.successText = successText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IconSuccessBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds with no parent, so the root has no parent layout params and the caller must attach
    // it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IconSuccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Supplies parent only for layout params. A null parent with attachToParent true fails in
    // addView.
    View root = inflater.inflate(R.layout.activity_icon_success, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IconSuccessBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id so the error can name the missing view.
    int id;
    // Lookups run in declaration order. If both getMore and tv_success are missing, id holds
    // R.id.getMore when the block exits, and only that name is reported.
    missingId: {
      id = R.id.adFrame;
      CardView adFrame = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (adFrame == null) {
        break missingId;
      }

      id = R.id.getMore;
      // A view found under this id but of another type throws ClassCastException here, not the
      // missing-view error.
      AppCompatButton getMoreButton = (AppCompatButton) ViewBindings.findChildViewById(rootView, id);
      if (getMoreButton == null) {
        break missingId;
      }

      id = R.id.icon_layout;
      LinearLayout iconLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (iconLayout == null) {
        break missingId;
      }

      id = R.id.iv_close;
      AppCompatImageView closeIcon = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (closeIcon == null) {
        break missingId;
      }

      id = R.id.iv_mask;
      View maskView = ViewBindings.findChildViewById(rootView, id);
      if (maskView == null) {
        break missingId;
      }

      id = R.id.tv_success;
      TextView successText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (successText == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout or this cast throws ClassCastException after all six
      // lookups have succeeded.
      return new IconSuccessBinding((ConstraintLayout) rootView, adFrame, getMoreButton,
          iconLayout, closeIcon, maskView, successText);
    }
    // getResourceName returns the "package:id/name" form, for example "<package>:id/getMore" in
    // the case above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
