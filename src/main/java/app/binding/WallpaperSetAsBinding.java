/*
 * Binds the wallpaper set-as screen: three text options for wallpaper, lock screen or both, an ad
 * container, a loading animation, two spacers, and a ConstraintLayout Group with a background
 * view. Its only inflate overload needs an explicit parent and attach flag and passes the result
 * to bind. bind looks up nine children in a fixed order and stops at the first one missing,
 * throwing NullPointerException with that id's resource name. Otherwise it builds the binding
 * around the root.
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

import com.airbnb.lottie.LottieAnimationView;
import com.halokeyboard.led.theme.rgb.R;
import com.bralerix.widget.AdContainerFrameLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class WallpaperSetAsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AdContainerFrameLayout adContainer;

  /**
   * Space views take up room in the layout but draw nothing.
   */
  @NonNull
  public final Space bottomSpace;

  /**
   * A ConstraintLayout Group references other views by id and applies its visibility and elevation
   * to them, so toggling it shows or hides several views at once. Which views belong to it is set
   * in the layout.
   */
  @NonNull
  public final Group shuffleActionsGroup;

  @NonNull
  public final LottieAnimationView loadingView;

  @NonNull
  public final Space topSpace;

  @NonNull
  public final AppCompatTextView setAsBothText;

  @NonNull
  public final AppCompatTextView setAsLockscreenText;

  @NonNull
  public final AppCompatTextView setAsWallpaperText;

  @NonNull
  public final View shuffleBackground;

  private WallpaperSetAsBinding(@NonNull ConstraintLayout rootView,
      @NonNull AdContainerFrameLayout adContainer, @NonNull Space bottomSpace,
      @NonNull Group shuffleActionsGroup, @NonNull LottieAnimationView loadingView,
      @NonNull Space topSpace, @NonNull AppCompatTextView setAsBothText,
      @NonNull AppCompatTextView setAsLockscreenText,
      @NonNull AppCompatTextView setAsWallpaperText, @NonNull View shuffleBackground) {
    this.rootView = rootView;
    this.adContainer = adContainer;
    this.bottomSpace = bottomSpace;
    this.shuffleActionsGroup = shuffleActionsGroup;
    this.loadingView = loadingView;
    this.topSpace = topSpace;
    this.setAsBothText = setAsBothText;
    this.setAsLockscreenText = setAsLockscreenText;
    this.setAsWallpaperText = setAsWallpaperText;
    this.shuffleBackground = shuffleBackground;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WallpaperSetAsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches directly. When attachToParent is true the root is added by addView,
    // and a null parent then throws NullPointerException.
    View root = inflater.inflate(R.layout.wallpaper_set_as_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so if a view is missing the root stays in parent while the
    // exception propagates.
    return bind(root);
  }

  @NonNull
  public static WallpaperSetAsBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run from ad_container through view_set_photo_shuffle_bg. Each break leaves id set to
    // the failing lookup, and later views are never searched.
    missingId: {
      id = R.id.ad_container;
      AdContainerFrameLayout adContainer = (AdContainerFrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (adContainer == null) {
        break missingId;
      }

      id = R.id.bottom_space;
      Space bottomSpace = (Space) ViewBindings.findChildViewById(rootView, id);
      if (bottomSpace == null) {
        break missingId;
      }

      id = R.id.group_set_photo_shuffle_low_version_actions;
      // If this id belongs to another view class, the cast to Group makes the lookup fail with
      // ClassCastException rather than the missing-view error.
      Group shuffleActionsGroup = (Group) ViewBindings.findChildViewById(rootView, id);
      if (shuffleActionsGroup == null) {
        break missingId;
      }

      id = R.id.progressbar_loading;
      LottieAnimationView loadingView = (LottieAnimationView) ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.top_space;
      Space topSpace = (Space) ViewBindings.findChildViewById(rootView, id);
      if (topSpace == null) {
        break missingId;
      }

      id = R.id.tv_set_as_both;
      AppCompatTextView setAsBothText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (setAsBothText == null) {
        break missingId;
      }

      id = R.id.tv_set_as_lockscreen;
      AppCompatTextView setAsLockscreenText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (setAsLockscreenText == null) {
        break missingId;
      }

      id = R.id.tv_set_as_wallpaper;
      AppCompatTextView setAsWallpaperText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (setAsWallpaperText == null) {
        break missingId;
      }

      id = R.id.view_set_photo_shuffle_bg;
      // Typed as plain View, so no cast applies and any view class with this id is accepted.
      View shuffleBackground = ViewBindings.findChildViewById(rootView, id);
      if (shuffleBackground == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout for this cast to succeed. The binding keeps that root
      // and returns it from getRoot().
      return new WallpaperSetAsBinding((ConstraintLayout) rootView, adContainer, bottomSpace,
          shuffleActionsGroup, loadingView, topSpace, setAsBothText, setAsLockscreenText,
          setAsWallpaperText, shuffleBackground);
    }
    // Example: with every view present except tv_set_as_lockscreen, six lookups pass, id holds
    // R.id.tv_set_as_lockscreen, and the message ends with id/tv_set_as_lockscreen.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
