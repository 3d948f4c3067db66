/*
 * Binds the activity_keyboard_detail layout: inflate loads the layout, then bind looks up each
 * required child by id, wraps the two included layouts in their own binding classes and stores
 * everything in final fields on the returned object. The lookups run in a fixed order and stop at
 * the first id not found, which becomes a NullPointerException naming that id, so bind either
 * returns a complete binding or throws. getRoot hands back the root ConstraintLayout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.halokeyboard.led.theme.rgb.R;
import com.bralerix.widget.AdContainerFrameLayout;

public final class KeyboardDetailBinding implements ViewBinding {
  /**
   * Private and reached only through getRoot, which narrows ViewBinding's View return type to
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AdContainerFrameLayout adFrame;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final ImageView contentArrow;

  @NonNull
  public final TextView contentAuthor;

  @NonNull
  public final TextView contentBlock;

  @NonNull
  public final ImageView contentInfo;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final View contentMask;

  @NonNull
  public final TextView contentReport;

  @NonNull
  public final View flNavigation;

  /**
   * A nested binding for the included gems entry layout rather than a raw view, so that layout's
   * children are reached through this field.
   */
  @NonNull
  public final GemsEntryBinding includeGemsEntry;

  @NonNull
  public final AppCompatImageView ivApplyComplete;

  @NonNull
  public final AppCompatImageView ivBack;

  @NonNull
  public final LinearLayout loadingLayout;

  @NonNull
  public final ImageView previewIV;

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

  @NonNull
  public final CoinWallpaperUnlockBinding unlockLayout;

  @NonNull
  public final View viewApplyActionBg;

  @NonNull
  public final ConstraintLayout watchVideoLayout;

  /**
   * Private, so instances come only from bind, after every argument has been found.
   */
  private KeyboardDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull AdContainerFrameLayout adFrame, @NonNull CardView cardView,
      @NonNull ImageView contentArrow, @NonNull TextView contentAuthor,
      @NonNull TextView contentBlock, @NonNull ImageView contentInfo,
      @NonNull LinearLayout contentLayout, @NonNull View contentMask,
      @NonNull TextView contentReport, @NonNull View flNavigation,
      @NonNull GemsEntryBinding includeGemsEntry, @NonNull AppCompatImageView ivApplyComplete,
      @NonNull AppCompatImageView ivBack, @NonNull LinearLayout loadingLayout,
      @NonNull ImageView previewIV, @NonNull LottieAnimationView progress,
      @NonNull ProgressBar progressBar, @NonNull ProgressBar progressLoading,
      @NonNull AppCompatTextView tvApply, @NonNull AppCompatTextView tvFreeWithAd,
      @NonNull CoinWallpaperUnlockBinding unlockLayout, @NonNull View viewApplyActionBg,
      @NonNull ConstraintLayout watchVideoLayout) {
    this.rootView = rootView;
    this.adFrame = adFrame;
    this.cardView = cardView;
    this.contentArrow = contentArrow;
    this.contentAuthor = contentAuthor;
    this.contentBlock = contentBlock;
    this.contentInfo = contentInfo;
    this.contentLayout = contentLayout;
    this.contentMask = contentMask;
    this.contentReport = contentReport;
    this.flNavigation = flNavigation;
    this.includeGemsEntry = includeGemsEntry;
    this.ivApplyComplete = ivApplyComplete;
    this.ivBack = ivBack;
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
  public static KeyboardDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root is built without parent layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KeyboardDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is fixed at false so that inflate returns the layout root and not the parent;
    // the parent only supplies layout params, and the view is added by hand below.
    View root = inflater.inflate(R.layout.activity_keyboard_detail, parent, false);
    if (attachToParent) {
      // parent has to be non-null whenever attachToParent is true, since addView is called on it.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KeyboardDetailBinding bind(@NonNull View rootView) {
    // On the first missing view, id still holds its resource id for the error message.
    int id;
    // Labeled block: each failed lookup breaks out to the error path after it, so only a full set
    // of found views reaches the constructor call inside.
    missingId: {
      id = R.id.adFrame;
      // findChildViewById's result is cast to the declared local type, so a view of another class
      // under this id throws ClassCastException instead of the missing-view error.
      AdContainerFrameLayout adFrame = ViewBindings.findChildViewById(rootView, id);
      if (adFrame == null) {
        break missingId;
      }

      id = R.id.cardView;
      CardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.content_arrow;
      ImageView contentArrow = ViewBindings.findChildViewById(rootView, id);
      if (contentArrow == null) {
        break missingId;
      }

      id = R.id.content_author;
      TextView contentAuthor = ViewBindings.findChildViewById(rootView, id);
      if (contentAuthor == null) {
        break missingId;
      }

      id = R.id.content_block;
      TextView contentBlock = ViewBindings.findChildViewById(rootView, id);
      if (contentBlock == null) {
        break missingId;
      }

      id = R.id.content_info;
      ImageView contentInfo = ViewBindings.findChildViewById(rootView, id);
      if (contentInfo == null) {
        break missingId;
      }

      id = R.id.content_layout;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.content_mask;
      View contentMask = ViewBindings.findChildViewById(rootView, id);
      if (contentMask == null) {
        break missingId;
      }

      id = R.id.content_report;
      TextView contentReport = ViewBindings.findChildViewById(rootView, id);
      if (contentReport == null) {
        break missingId;
      }

      id = R.id.fl_navigation;
      View flNavigation = ViewBindings.findChildViewById(rootView, id);
      if (flNavigation == null) {
        break missingId;
      }

      id = R.id.includeGemsEntry;
      // The include's id ends up on the included layout's root, so this lookup finds that root,
      // which is then passed to GemsEntryBinding.bind.
      View includeGemsEntry = ViewBindings.findChildViewById(rootView, id);
      if (includeGemsEntry == null) {
        break missingId;
      }
      // Runs only after the include root is found, so a missing include fails with
      // includeGemsEntry's id rather than inside the nested bind.
      GemsEntryBinding binding_includeGemsEntry = GemsEntryBinding.bind(includeGemsEntry);

      id = R.id.iv_apply_complete;
      AppCompatImageView ivApplyComplete = ViewBindings.findChildViewById(rootView, id);
      if (ivApplyComplete == null) {
        break missingId;
      }

      id = R.id.iv_back;
      AppCompatImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.loading_layout;
      LinearLayout loadingLayout = ViewBindings.findChildViewById(rootView, id);
      if (loadingLayout == null) {
        break missingId;
      }

      id = R.id.previewIV;
      ImageView previewIV = ViewBindings.findChildViewById(rootView, id);
      if (previewIV == null) {
        break missingId;
      }

      id = R.id.progress;
      LottieAnimationView progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.progressLoading;
      ProgressBar progressLoading = ViewBindings.findChildViewById(rootView, id);
      if (progressLoading == null) {
        break missingId;
      }

      id = R.id.tv_apply;
      AppCompatTextView tvApply = ViewBindings.findChildViewById(rootView, id);
      if (tvApply == null) {
        break missingId;
      }

      id = R.id.tv_free_with_ad;
      AppCompatTextView tvFreeWithAd = ViewBindings.findChildViewById(rootView, id);
      if (tvFreeWithAd == null) {
        break missingId;
      }

      id = R.id.unlock_layout;
      View unlockLayout = ViewBindings.findChildViewById(rootView, id);
      if (unlockLayout == null) {
        break missingId;
      }
      // Same include pattern as the gems entry: the view found under unlock_layout becomes the
      // root handed to the nested bind.
      CoinWallpaperUnlockBinding binding_unlockLayout = CoinWallpaperUnlockBinding.bind(unlockLayout);

      id = R.id.view_apply_action_bg;
      View viewApplyActionBg = ViewBindings.findChildViewById(rootView, id);
      if (viewApplyActionBg == null) {
        break missingId;
      }

      id = R.id.watch_video_layout;
      ConstraintLayout watchVideoLayout = ViewBindings.findChildViewById(rootView, id);
      if (watchVideoLayout == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout; any other root type throws
      // ClassCastException here, after every lookup has passed.
      return new KeyboardDetailBinding((ConstraintLayout) rootView, adFrame, cardView, contentArrow,
          contentAuthor, contentBlock, contentInfo, contentLayout, contentMask, contentReport,
          flNavigation, binding_includeGemsEntry, ivApplyComplete, ivBack, loadingLayout, previewIV,
          progress, progressBar, progressLoading, tvApply, tvFreeWithAd, binding_unlockLayout,
          viewApplyActionBg, watchVideoLayout);
    }
    // Converts the numeric id into its full resource name, for example package:id/content_arrow
    // when the arrow is the first view not found, so the message names the layout id rather than a
    // number.
    String missingId = rootView.getResources().getResourceName(id);
    // bind declares no checked exception, so a layout that lacks one of these ids fails at
    // runtime, when the screen is built.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
