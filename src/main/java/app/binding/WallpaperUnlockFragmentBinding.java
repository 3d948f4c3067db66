/*
 * Binds the wallpaper unlock fragment layout, which holds coin and video unlock controls, a
 * progress bar and an ad frame. inflate builds the view tree and passes it to bind. bind checks
 * six required views in order and throws with the name of the first one missing. On success it
 * returns a binding whose fields point at those views and whose root is the layout's
 * ConstraintLayout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.halokeyboard.led.theme.rgb.R;
import com.bralerix.widget.AdContainerFrameLayout;
import com.bralerix.widget.GradientBorderView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class WallpaperUnlockFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AdContainerFrameLayout adFrame;

  @NonNull
  public final GradientBorderView coinUnlockBorder;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final AppCompatTextView unlockCoinText;

  @NonNull
  public final AppCompatTextView unlockVideoText;

  @NonNull
  public final View unlockVideoView;

  private WallpaperUnlockFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull AdContainerFrameLayout adFrame, @NonNull GradientBorderView coinUnlockBorder,
      @NonNull ProgressBar progressBar, @NonNull AppCompatTextView unlockCoinText,
      @NonNull AppCompatTextView unlockVideoText, @NonNull View unlockVideoView) {
    this.rootView = rootView;
    this.adFrame = adFrame;
    this.coinUnlockBorder = coinUnlockBorder;
    this.progressBar = progressBar;
    this.unlockCoinText = unlockCoinText;
    this.unlockVideoText = unlockVideoText;
    this.unlockVideoView = unlockVideoView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WallpaperUnlockFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching and adds the view afterwards, so bind gets the layout root.
    // parent must be non-null when attachToParent is true, or the addView call fails.
    View root = inflater.inflate(R.layout.wallpaper_unlock_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WallpaperUnlockFragmentBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error.
    int id;
    missingId: {
      // Lookups run in a fixed order starting with adFrame, so when several views are absent only
      // the first one is reported.
      id = R.id.adFrame;
      AdContainerFrameLayout adFrame = (AdContainerFrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (adFrame == null) {
        break missingId;
      }

      id = R.id.coin_wallpaper_unlock;
      GradientBorderView coinUnlockBorder = (GradientBorderView) ViewBindings.findChildViewById(rootView, id);
      if (coinUnlockBorder == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.unlock_coin;
      AppCompatTextView unlockCoinText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (unlockCoinText == null) {
        break missingId;
      }

      id = R.id.unlock_video;
      AppCompatTextView unlockVideoText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (unlockVideoText == null) {
        break missingId;
      }

      id = R.id.view_unlock_wallpaper_video;
      // Typed as View, so any view class under this id passes the check.
      View unlockVideoView = ViewBindings.findChildViewById(rootView, id);
      if (unlockVideoView == null) {
        break missingId;
      }

      // The root cast fails if the layout root is not a ConstraintLayout, even after every child
      // was found.
      return new WallpaperUnlockFragmentBinding((ConstraintLayout) rootView, adFrame,
          coinUnlockBorder, progressBar, unlockCoinText, unlockVideoText, unlockVideoView);
    }
    // getResourceName turns the id into its package:type/name form. For example, a missing
    // progress bar gives a message ending in id/progressBar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
