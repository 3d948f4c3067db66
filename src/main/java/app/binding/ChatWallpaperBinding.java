/*
 * Wraps the fragment_chat_wallpaper layout so callers reach its child views through fourteen typed
 * public final fields instead of repeated lookups. Both inflate overloads end in bind. bind looks
 * up each required view by id, stops at the first one it cannot find and throws; otherwise it
 * hands every view to the private constructor. The included unlock layout gets its own
 * CoinWallpaperUnlockBinding, so its children are reached through unlockLayout. Each field is set
 * once in the constructor and never reassigned.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.halokeyboard.led.theme.rgb.R;
import com.bralerix.widget.RatioImageView;

public final class ChatWallpaperBinding implements ViewBinding {
    /**
     * The inflated layout root itself. bind casts it to ConstraintLayout, so a layout whose top
     * element is another type fails there with a ClassCastException, not with the missing-view
     * message.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final CardView cardView;

    @NonNull
    public final RatioImageView chatWallpaperOn;

    @NonNull
    public final AppCompatImageView ivApplyComplete;

    @NonNull
    public final ImageView ivHelp;

    @NonNull
    public final ImageView ivPreview;

    @NonNull
    public final LinearLayout loadingLayout;

    @NonNull
    public final RatioImageView previewImage;

    @NonNull
    public final LottieAnimationView progressAnimation;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final AppCompatTextView tvApply;

    @NonNull
    public final AppCompatTextView tvFreeWithAd;

    /**
     * Holds a binding built over the included view with id unlock_layout, not the view itself;
     * bind creates it only after confirming that view exists.
     */
    @NonNull
    public final CoinWallpaperUnlockBinding unlockLayout;

    @NonNull
    public final View viewApplyActionBg;

    @NonNull
    public final ConstraintLayout watchVideoLayout;

    /**
     * Private, so instances come only from bind, which has already null-checked every view it
     * passes in.
     */
    private ChatWallpaperBinding(@NonNull ConstraintLayout rootView, @NonNull CardView cardView,
                                 @NonNull RatioImageView chatWallpaperOn,
                                 @NonNull AppCompatImageView ivApplyComplete, @NonNull ImageView ivHelp,
                                 @NonNull ImageView ivPreview,
                                 @NonNull LinearLayout loadingLayout,
                                 @NonNull RatioImageView previewImage,
                                 @NonNull LottieAnimationView progressAnimation,
                                 @NonNull ProgressBar progressBar,
                                 @NonNull AppCompatTextView tvApply,
                                 @NonNull AppCompatTextView tvFreeWithAd,
                                 @NonNull CoinWallpaperUnlockBinding unlockLayout,
                                 @NonNull View viewApplyActionBg,
                                 @NonNull ConstraintLayout watchVideoLayout) {
        this.rootView = rootView;
        this.cardView = cardView;
        this.chatWallpaperOn = chatWallpaperOn;
        this.ivApplyComplete = ivApplyComplete;
        this.ivHelp = ivHelp;
        this.ivPreview = ivPreview;
        this.loadingLayout = loadingLayout;
        this.previewImage = previewImage;
        this.progressAnimation = progressAnimation;
        this.progressBar = progressBar;
        this.tvApply = tvApply;
        this.tvFreeWithAd = tvFreeWithAd;
        this.unlockLayout = unlockLayout;
        this.viewApplyActionBg = viewApplyActionBg;
        this.watchVideoLayout = watchVideoLayout;
    }

    /**
     * Returns the same view that was handed to bind, not any parent it was later added to.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Passes no parent, so the root gets no layout parameters from a container and the caller must
     * add it somewhere itself.
     */
    @NonNull
    public static ChatWallpaperBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ChatWallpaperBinding inflate(@NonNull LayoutInflater inflater,
                                               @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflates with attach set to false, so the parent only supplies layout parameters
        // here and the addView below does the attaching.
        View root = inflater.inflate(R.layout.fragment_chat_wallpaper, parent, false);
        // When attachToParent is true, parent must be non-null, because addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Checks views in the fixed order below and reports only the first one missing. For example,
     * if cardView and chatwallpaper_on are present but iv_apply_complete is not, the third check
     * breaks out and the message names iv_apply_complete.
     */
    @NonNull
    public static ChatWallpaperBinding bind(@NonNull View rootView) {
        int id;
        // id is assigned before each lookup, so a break out of this labeled block leaves the
        // missing view's id in id for the error message. The success path returns inside the
        // block, so code after it runs only after a break.
        missingId: {
            id = R.id.cardView;
            CardView cardView = ViewBindings.findChildViewById(rootView, id);
            if (cardView == null) {
                break missingId;
            }

            id = R.id.chatwallpaper_on;
            RatioImageView chatWallpaperOn = ViewBindings.findChildViewById(rootView, id);
            if (chatWallpaperOn == null) {
                break missingId;
            }

            id = R.id.iv_apply_complete;
            AppCompatImageView ivApplyComplete = ViewBindings.findChildViewById(rootView, id);
            if (ivApplyComplete == null) {
                break missingId;
            }

            id = R.id.iv_help;
            ImageView ivHelp = ViewBindings.findChildViewById(rootView, id);
            if (ivHelp == null) {
                break missingId;
            }

            id = R.id.iv_preview;
            ImageView ivPreview = ViewBindings.findChildViewById(rootView, id);
            if (ivPreview == null) {
                break missingId;
            }

            id = R.id.loading_layout;
            LinearLayout loadingLayout = ViewBindings.findChildViewById(rootView, id);
            if (loadingLayout == null) {
                break missingId;
            }

            id = R.id.previewIV;
            RatioImageView previewImage = ViewBindings.findChildViewById(rootView, id);
            if (previewImage == null) {
                break missingId;
            }

            id = R.id.progress;
            LottieAnimationView progressAnimation = ViewBindings.findChildViewById(rootView, id);
            if (progressAnimation == null) {
                break missingId;
            }

            id = R.id.progressBar;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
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
            // Built right after unlock_layout passes its null check, before the remaining views
            // below are looked up.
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

            // Reached only when all fourteen lookups succeeded. The arguments must follow the
            // constructor's parameter order.
            return new ChatWallpaperBinding((ConstraintLayout) rootView, cardView, chatWallpaperOn,
                    ivApplyComplete, ivHelp, ivPreview, loadingLayout, previewImage, progressAnimation,
                    progressBar, tvApply, tvFreeWithAd, binding_unlockLayout, viewApplyActionBg,
                    watchVideoLayout);
        }
        // getResourceName turns the numeric id into its full resource name, so the exception text
        // identifies the view without a numeric lookup.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
