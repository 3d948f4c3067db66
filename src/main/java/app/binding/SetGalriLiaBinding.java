/*
 * A view binding for the shuffle-frequency settings panel, which holds an ad container, spacers, a
 * content group, a loading animation, a spinner, two labels and a background view. The only
 * inflate entry point takes the parent and the attach flag explicitly, and bind does every lookup.
 * bind checks the required children in a fixed order and throws on the first one that is missing.
 * A returned binding therefore has every field set, and the fields never change afterwards.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.halokeyboard.led.theme.rgb.R;
import com.bralerix.widget.AdContainerFrameLayout;
import com.bralerix.widget.spinner.NiceSpinner;

/**
 * Every field is final and set once by the private constructor, which only bind calls.
 */
public final class SetGalriLiaBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AdContainerFrameLayout adContainer;

  @NonNull
  public final Space bottomSpace;

  /**
   * A ConstraintLayout group whose visibility is meant to apply to the views it references.
   */
  @NonNull
  public final Group groupSetGalriLiaContent;

  /**
   * The loading animation, separate from the content group so the two can be shown and hidden
   * independently.
   */
  @NonNull
  public final LottieAnimationView progressbarLoading;

  /**
   * Custom spinner type. The lookup's generic return is assigned to it without a check, so a
   * different view type under this id would fail at this assignment.
   */
  @NonNull
  public final NiceSpinner spinnerShuffleFrequency;

  @NonNull
  public final Space topSpace;

  @NonNull
  public final AppCompatTextView tvSetAsWallpaper;

  @NonNull
  public final AppCompatTextView tvShuffleFrequencyTitle;

  @NonNull
  public final View viewSetGalriLiaBg;

  private SetGalriLiaBinding(@NonNull ConstraintLayout rootView,
      @NonNull AdContainerFrameLayout adContainer, @NonNull Space bottomSpace,
      @NonNull Group groupSetGalriLiaContent, @NonNull LottieAnimationView progressbarLoading,
      @NonNull NiceSpinner spinnerShuffleFrequency, @NonNull Space topSpace,
      @NonNull AppCompatTextView tvSetAsWallpaper, @NonNull AppCompatTextView tvShuffleFrequencyTitle,
      @NonNull View viewSetGalriLiaBg) {
    this.rootView = rootView;
    this.adContainer = adContainer;
    this.bottomSpace = bottomSpace;
    this.groupSetGalriLiaContent = groupSetGalriLiaContent;
    this.progressbarLoading = progressbarLoading;
    this.spinnerShuffleFrequency = spinnerShuffleFrequency;
    this.topSpace = topSpace;
    this.tvSetAsWallpaper = tvSetAsWallpaper;
    this.tvShuffleFrequencyTitle = tvShuffleFrequencyTitle;
    this.viewSetGalriLiaBg = viewSetGalriLiaBg;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * parent may be null only when attachToParent is false. Otherwise addView throws a
   * NullPointerException.
   */
  @NonNull
  public static SetGalriLiaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the root keeps the parent's layout params. It is added
    // manually below if requested.
    View root = inflater.inflate(R.layout.fragment_set_photo_shuffle, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any root that already contains this layout's children, for example a fragment view
   * inflated elsewhere.
   */
  @NonNull
  public static SetGalriLiaBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be named in the error.
    int id;
    // A labelled block that stands in for nested null checks. A break skips the return and leaves
    // id set to the id of the failed lookup.
    missingId: {
      id = R.id.ad_container;
      AdContainerFrameLayout adContainer = ViewBindings.findChildViewById(rootView, id);
      if (adContainer == null) {
        break missingId;
      }

      id = R.id.bottom_space;
      Space bottomSpace = ViewBindings.findChildViewById(rootView, id);
      if (bottomSpace == null) {
        break missingId;
      }

      // The resource id name differs from the field name. Error messages report the resource name,
      // so search the layout for that name, not for the field.
      id = R.id.group_set_photo_shuffle_content;
      Group groupSetGalriLiaContent = ViewBindings.findChildViewById(rootView, id);
      if (groupSetGalriLiaContent == null) {
        break missingId;
      }

      id = R.id.progressbar_loading;
      LottieAnimationView progressbarLoading = ViewBindings.findChildViewById(rootView, id);
      if (progressbarLoading == null) {
        break missingId;
      }

      // Resolved like the plain views. The lookup does no type check, so a layout change to a
      // different spinner class would show up as a ClassCastException here.
      id = R.id.spinner_shuffle_frequency;
      NiceSpinner spinnerShuffleFrequency = ViewBindings.findChildViewById(rootView, id);
      if (spinnerShuffleFrequency == null) {
        break missingId;
      }

      id = R.id.top_space;
      Space topSpace = ViewBindings.findChildViewById(rootView, id);
      if (topSpace == null) {
        break missingId;
      }

      id = R.id.tv_set_as_wallpaper;
      AppCompatTextView tvSetAsWallpaper = ViewBindings.findChildViewById(rootView, id);
      if (tvSetAsWallpaper == null) {
        break missingId;
      }

      id = R.id.tv_shuffle_frequency_title;
      AppCompatTextView tvShuffleFrequencyTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvShuffleFrequencyTitle == null) {
        break missingId;
      }

      // Another id whose resource name differs from its field. Keep both in mind when renaming
      // either one.
      id = R.id.view_set_photo_shuffle_bg;
      View viewSetGalriLiaBg = ViewBindings.findChildViewById(rootView, id);
      if (viewSetGalriLiaBg == null) {
        break missingId;
      }

      // All nine lookups have succeeded by this point. The root itself is cast to ConstraintLayout
      // rather than looked up, so a different root type throws here.
      return new SetGalriLiaBinding((ConstraintLayout) rootView, adContainer, bottomSpace,
          groupSetGalriLiaContent, progressbarLoading, spinnerShuffleFrequency, topSpace,
          tvSetAsWallpaper, tvShuffleFrequencyTitle, viewSetGalriLiaBg);
    }
    // Builds the message from the id left by the last lookup attempted, which is always the
    // missing one.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
