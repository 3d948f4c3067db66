/*
 * Wraps the inflated wallpaper-screen layout so callers reach its preview, loading, progress,
 * apply and unlock views through typed fields. inflate() inflates
 * R.layout.fragment_wallpaperscreen and hands the root to bind(), which is the only path to the
 * private constructor. bind() looks up the children in a fixed order, builds a nested
 * CoinWallpaperUnlockBinding for the included unlock layout, and throws a NullPointerException
 * naming the first missing ID, so a returned binding never holds a null field.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.halokeyboard.led.theme.rgb.R;
import com.bralerix.widget.RatioImageView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Holds fourteen required views of R.layout.fragment_wallpaperscreen plus the root
 * ConstraintLayout returned by getRoot().
 */
public final class WallpaperScreenBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final RatioImageView homescreenOn;

  @NonNull
  public final AppCompatImageView ivApplyComplete;

  @NonNull
  public final ImageView ivPreview;

  @NonNull
  public final LinearLayout loadingLayout;

  /**
   * homescreenOn and previewIV are both RatioImageView, while ivPreview is a plain ImageView; each
   * type must match the layout, or its cast in bind() throws ClassCastException.
   */
  @NonNull
  public final RatioImageView previewIV;

  /**
   * progress is a Lottie animation view; the two ProgressBar widgets are progressBar and
   * progressLoading.
   */
  @NonNull
  public final LottieAnimationView progress;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final ProgressBar progressLoading;

  @NonNull
  public final AppCompatTextView tvApply;

  @NonNull
  public final AppCompatTextView tvFreeWithAd;

  /**
   * A nested binding, not a view; it is built from the included layout's root during bind().
   */
  @NonNull
  public final CoinWallpaperUnlockBinding unlockLayout;

  /**
   * Typed as plain View, so bind() accepts any view type under this ID without a cast.
   */
  @NonNull
  public final View viewApplyActionBg;

  @NonNull
  public final ConstraintLayout watchVideoLayout;

  /**
   * Private: every instance comes from bind(), which has already checked all fourteen children for
   * null.
   */
  private WallpaperScreenBinding(@NonNull ConstraintLayout rootView, @NonNull CardView cardView,
      @NonNull RatioImageView homescreenOn, @NonNull AppCompatImageView ivApplyComplete,
      @NonNull ImageView ivPreview, @NonNull LinearLayout loadingLayout,
      @NonNull RatioImageView previewIV, @NonNull LottieAnimationView progress,
      @NonNull ProgressBar progressBar, @NonNull ProgressBar progressLoading,
      @NonNull AppCompatTextView tvApply, @NonNull AppCompatTextView tvFreeWithAd,
      @NonNull CoinWallpaperUnlockBinding unlockLayout, @NonNull View viewApplyActionBg,
      @NonNull ConstraintLayout watchVideoLayout) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.homescreenOn = homescreenOn;
    this.ivApplyComplete = ivApplyComplete;
    this.ivPreview = ivPreview;
    this.loadingLayout = loadingLayout;
    this.previewIV = previewIV;
    this.progress = progress;
    this.progressBar = progressBar;
    this.progressLoading = progressLoading;
    this.tvApply = tvApply;
    this.tvFreeWithAd = tvFreeWithAd;
    this.unlockLayout = unlockLayout;
    this.viewApplyActionBg = viewApplyActionBg;
    this.watchVideoLayout = watchVideoLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WallpaperScreenBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the root comes back detached and gets no layout parameters from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WallpaperScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets it supply layout parameters; the addView below
    // does the attaching, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_wallpaperscreen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WallpaperScreenBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out to the error below.
    int id;
    missingId: {
      id = R.id.cardView;
      // Lookup order decides which ID the error reports; if cardView and tvApply are both absent,
      // the message names cardView, because the break happens at the first failed check.
      CardView cardView = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.homescreen_on;
      RatioImageView homescreenOn = (RatioImageView) ViewBindings.findChildViewById(rootView, id);
      if (homescreenOn == null) {
        break missingId;
      }

      id = R.id.iv_apply_complete;
      AppCompatImageView ivApplyComplete = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivApplyComplete == null) {
        break missingId;
      }

      id = R.id.iv_preview;
      ImageView ivPreview = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivPreview == null) {
        break missingId;
      }

      id = R.id.loading_layout;
      LinearLayout loadingLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (loadingLayout == null) {
        break missingId;
      }

      id = R.id.previewIV;
      RatioImageView previewIV = (RatioImageView) ViewBindings.findChildViewById(rootView, id);
      if (previewIV == null) {
        break missingId;
      }

      id = R.id.progress;
      LottieAnimationView progress = (LottieAnimationView) ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.progressLoading;
      ProgressBar progressLoading = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progressLoading == null) {
        break missingId;
      }

      id = R.id.tv_apply;
      AppCompatTextView tvApply = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvApply == null) {
        break missingId;
      }

      id = R.id.tv_free_with_ad;
      AppCompatTextView tvFreeWithAd = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvFreeWithAd == null) {
        break missingId;
      }

      id = R.id.unlock_layout;
      View unlockLayout = ViewBindings.findChildViewById(rootView, id);
      if (unlockLayout == null) {
        break missingId;
      }
      // Built only after the null check, so CoinWallpaperUnlockBinding.bind always receives the
      // included layout's root.
      CoinWallpaperUnlockBinding binding_unlockLayout = CoinWallpaperUnlockBinding.bind(unlockLayout);

      id = R.id.view_apply_action_bg;
      View viewApplyActionBg = ViewBindings.findChildViewById(rootView, id);
      if (viewApplyActionBg == null) {
        break missingId;
      }

      id = R.id.watch_video_layout;
      ConstraintLayout watchVideoLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (watchVideoLayout == null) {
        break missingId;
      }

      // The root cast requires a ConstraintLayout; any other root type throws ClassCastException
      // even after every lookup has passed.
      return new WallpaperScreenBinding((ConstraintLayout) rootView, cardView, homescreenOn,
          ivApplyComplete, ivPreview, loadingLayout, previewIV, progress, progressBar,
          progressLoading, tvApply, tvFreeWithAd, binding_unlockLayout, viewApplyActionBg,
          watchVideoLayout);
    }
    // id holds the ID whose lookup just failed, and getResourceName turns it into the resource's
    // full name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
