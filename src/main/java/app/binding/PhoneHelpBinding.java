/*
 * Binds the phone-help screen: a title, a scrollable body, a note with its own background and
 * icon, a mask, a close icon, and four tips that each have an icon, an image and a text. Both
 * inflate overloads end in bind, which resolves nineteen children beneath the root in alphabetical
 * order of their id names. It builds the binding only if every lookup succeeds. The first lookup
 * that returns null leaves the labeled block, and the id it was testing becomes a resource name in
 * the NullPointerException message.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import com.halokeyboard.led.theme.rgb.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class PhoneHelpBinding implements ViewBinding {
  /**
   * Root of the inflated layout, returned by getRoot; it is private, so callers reach it only
   * through that method.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as plain View, so the lookup for bg_note has no cast and accepts any view class.
   */
  @NonNull
  public final View backgroundView;

  @NonNull
  public final TextView noteText;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final AppCompatImageView closeIcon;

  /**
   * Also a plain View, so iv_mask is accepted whatever view class the layout declares.
   */
  @NonNull
  public final View maskView;

  @NonNull
  public final ImageView noteIcon;

  /**
   * The four tips come in matching sets: icon fields come from iv_tip_*, image fields from
   * tip_*_image and text fields from tv_*, with one, two, three and four as the suffix.
   */
  @NonNull
  public final ImageView tipFourIcon;

  @NonNull
  public final ImageView tipOneIcon;

  @NonNull
  public final ImageView tipThreeIcon;

  @NonNull
  public final ImageView tipTwoIcon;

  /**
   * Bound from the scrollview id, and its exact type matters: a plain ScrollView there would fail
   * the NestedScrollView cast in bind.
   */
  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final ImageView tipFourImage;

  @NonNull
  public final ImageView tipOneImage;

  @NonNull
  public final ImageView tipThreeImage;

  @NonNull
  public final ImageView tipTwoImage;

  @NonNull
  public final TextView tipFourText;

  @NonNull
  public final TextView tipOneText;

  @NonNull
  public final TextView tipThreeText;

  @NonNull
  public final TextView tipTwoText;

  private PhoneHelpBinding(@NonNull ConstraintLayout rootView, @NonNull View backgroundView,
      @NonNull TextView noteText, @NonNull TextView titleText,
      @NonNull AppCompatImageView closeIcon, @NonNull View maskView, @NonNull ImageView noteIcon,
      @NonNull ImageView tipFourIcon, @NonNull ImageView tipOneIcon,
      @NonNull ImageView tipThreeIcon, @NonNull ImageView tipTwoIcon,
      @NonNull NestedScrollView scrollView, @NonNull ImageView tipFourImage,
      @NonNull ImageView tipOneImage, @NonNull ImageView tipThreeImage,
      @NonNull ImageView tipTwoImage, @NonNull TextView tipFourText, @NonNull TextView tipOneText,
      @NonNull TextView tipThreeText, @NonNull TextView tipTwoText) {
    this.rootView = rootView;
    this.backgroundView = backgroundView;
    this.noteText = noteText;
    this.titleText = titleText;
    this.closeIcon = closeIcon;
    this.maskView = maskView;
    this.noteIcon = noteIcon;
    this.tipFourIcon = tipFourIcon;
    this.tipOneIcon = tipOneIcon;
    this.tipThreeIcon = tipThreeIcon;
    this.tipTwoIcon = tipTwoIcon;
    this.scrollView = scrollView;
    this.tipFourImage = tipFourImage;
    this.tipOneImage = tipOneImage;
    this.tipThreeImage = tipThreeImage;
    this.tipTwoImage = tipTwoImage;
    this.tipFourText = tipFourText;
    this.tipOneText = tipOneText;
    this.tipThreeText = tipThreeText;
    this.tipTwoText = tipTwoText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PhoneHelpBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with false means the root gets no layout parameters from a container until a
    // caller adds it to one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PhoneHelpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, only lends layout parameters here. Attaching is done by addView below,
    // which needs parent to be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.phone_help_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so if a view is missing the exception is thrown with the root
    // already added to parent.
    return bind(root);
  }

  @NonNull
  public static PhoneHelpBinding bind(@NonNull View rootView) {
    int id;
    // Each check below either continues or breaks out with id still set to the id just tried.
    // Reaching the constructor call needs all nineteen lookups to be non-null.
    missingId: {
      id = R.id.bg_note;
      View backgroundView = ViewBindings.findChildViewById(rootView, id);
      if (backgroundView == null) {
        break missingId;
      }

      id = R.id.help_note;
      // Casts here throw ClassCastException, not the missing-view error, when the id exists with a
      // different view class.
      TextView noteText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (noteText == null) {
        break missingId;
      }

      id = R.id.help_title;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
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

      id = R.id.iv_note;
      ImageView noteIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (noteIcon == null) {
        break missingId;
      }

      id = R.id.iv_tip_four;
      ImageView tipFourIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (tipFourIcon == null) {
        break missingId;
      }

      id = R.id.iv_tip_one;
      ImageView tipOneIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (tipOneIcon == null) {
        break missingId;
      }

      id = R.id.iv_tip_three;
      ImageView tipThreeIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (tipThreeIcon == null) {
        break missingId;
      }

      id = R.id.iv_tip_two;
      ImageView tipTwoIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (tipTwoIcon == null) {
        break missingId;
      }

      id = R.id.scrollview;
      NestedScrollView scrollView = (NestedScrollView) ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.tip_four_image;
      ImageView tipFourImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (tipFourImage == null) {
        break missingId;
      }

      id = R.id.tip_one_image;
      ImageView tipOneImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (tipOneImage == null) {
        break missingId;
      }

      id = R.id.tip_three_image;
      ImageView tipThreeImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (tipThreeImage == null) {
        break missingId;
      }

      id = R.id.tip_two_image;
      ImageView tipTwoImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (tipTwoImage == null) {
        break missingId;
      }

      id = R.id.tv_four;
      TextView tipFourText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tipFourText == null) {
        break missingId;
      }

      id = R.id.tv_one;
      TextView tipOneText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tipOneText == null) {
        break missingId;
      }

      id = R.id.tv_three;
      TextView tipThreeText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tipThreeText == null) {
        break missingId;
      }

      id = R.id.tv_two;
      TextView tipTwoText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tipTwoText == null) {
        break missingId;
      }

      // Arguments follow the same order as the lookups, and the root must itself be a
      // ConstraintLayout or this cast throws.
      return new PhoneHelpBinding((ConstraintLayout) rootView, backgroundView, noteText, titleText,
          closeIcon, maskView, noteIcon, tipFourIcon, tipOneIcon, tipThreeIcon, tipTwoIcon,
          scrollView, tipFourImage, tipOneImage, tipThreeImage, tipTwoImage, tipFourText,
          tipOneText, tipThreeText, tipTwoText);
    }
    // Example: if every view but tv_two is present, the first eighteen lookups pass, id is
    // R.id.tv_two, and the message ends with id/tv_two.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
