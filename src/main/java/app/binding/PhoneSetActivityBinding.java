/*
 * Holds the views of the phone_set_activity layout under a ConstraintLayout root, including two
 * included layouts that are wrapped in their own bindings. Both inflate overloads inflate without
 * attaching; the one-argument form passes no parent, so its root stays detached for the caller.
 * bind looks up each required child by id in a fixed order and casts it to its field type. The
 * first lookup that returns null ends the search and raises an exception naming that id. Only when
 * every lookup succeeds is the constructor called, with the views in parameter order.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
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

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.halokeyboard.led.theme.rgb.R;
import com.bralerix.widget.AdViewLayout;
import com.bralerix.widget.RatioImageView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class PhoneSetActivityBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Found under the id accept.
     */
    @NonNull
    public final ImageView ivAccept;

    /**
     * AdViewLayout found under the id ad_layout.
     */
    @NonNull
    public final AdViewLayout adLayout;

    @NonNull
    public final CardView cardView;

    /**
     * Found under the id decline.
     */
    @NonNull
    public final ImageView ivDecline;

    /**
     * Found under the id fl_ad_container.
     */
    @NonNull
    public final FrameLayout flAdContainer;

    /**
     * Found under the id fl_navigation and cast to ImageView.
     */
    @NonNull
    public final ImageView ivNavigation;

    /**
     * Binding of the layout included at includeGemsEntry, not the include's root view.
     */
    @NonNull
    public final GemsEntryBinding includeGemsEntry;

    @NonNull
    public final AppCompatImageView ivApplyComplete;

    @NonNull
    public final ImageView ivAvatar;

    @NonNull
    public final AppCompatImageView ivBack;

    @NonNull
    public final AppCompatImageView ivHelp;

    @NonNull
    public final LinearLayout loadingLayout;

    /**
     * Found under the id previewIV.
     */
    @NonNull
    public final RatioImageView previewImage;

    /**
     * Lottie animation found under the id progress, separate from the two ProgressBar fields
     * below.
     */
    @NonNull
    public final LottieAnimationView progressAnim;

    /**
     * Found under the id progressBar.
     */
    @NonNull
    public final ProgressBar progressBar;

    /**
     * Found under the id progressLoading.
     */
    @NonNull
    public final ProgressBar progressLoading;

    @NonNull
    public final AppCompatTextView tvApply;

    @NonNull
    public final AppCompatTextView tvFreeWithAd;

    @NonNull
    public final TextView tvName;

    /**
     * Binding of the layout included at unlock_layout.
     */
    @NonNull
    public final CoinWallpaperUnlockBinding unlockLayout;

    /**
     * Plain View found under the id view_apply_action_bg.
     */
    @NonNull
    public final View viewApplyActionBg;

    /**
     * ExoPlayer PlayerView found under the id vv_background.
     */
    @NonNull
    public final PlayerView vvBackground;

    /**
     * Found under the id watch_video_layout.
     */
    @NonNull
    public final ConstraintLayout watchVideoLayout;

    /**
     * Every argument is stored as given; bind is the only caller, and it passes only views it has
     * already found.
     */
    private PhoneSetActivityBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivAccept,
        @NonNull AdViewLayout adLayout, @NonNull CardView cardView, @NonNull ImageView ivDecline,
        @NonNull FrameLayout flAdContainer, @NonNull ImageView ivNavigation,
        @NonNull GemsEntryBinding includeGemsEntry,
        @NonNull AppCompatImageView ivApplyComplete, @NonNull ImageView ivAvatar,
        @NonNull AppCompatImageView ivBack, @NonNull AppCompatImageView ivHelp,
        @NonNull LinearLayout loadingLayout, @NonNull RatioImageView previewImage,
        @NonNull LottieAnimationView progressAnim, @NonNull ProgressBar progressBar,
        @NonNull ProgressBar progressLoading, @NonNull AppCompatTextView tvApply,
        @NonNull AppCompatTextView tvFreeWithAd, @NonNull TextView tvName,
        @NonNull CoinWallpaperUnlockBinding unlockLayout, @NonNull View viewApplyActionBg,
        @NonNull PlayerView vvBackground, @NonNull ConstraintLayout watchVideoLayout) {
        this.rootView = rootView;
        this.ivAccept = ivAccept;
        this.adLayout = adLayout;
        this.cardView = cardView;
        this.ivDecline = ivDecline;
        this.flAdContainer = flAdContainer;
        this.ivNavigation = ivNavigation;
        this.includeGemsEntry = includeGemsEntry;
        this.ivApplyComplete = ivApplyComplete;
        this.ivAvatar = ivAvatar;
        this.ivBack = ivBack;
        this.ivHelp = ivHelp;
        this.loadingLayout = loadingLayout;
        this.previewImage = previewImage;
        this.progressAnim = progressAnim;
        this.progressBar = progressBar;
        this.progressLoading = progressLoading;
        this.tvApply = tvApply;
        this.tvFreeWithAd = tvFreeWithAd;
        this.tvName = tvName;
        this.unlockLayout = unlockLayout;
        this.viewApplyActionBg = viewApplyActionBg;
        this.vvBackground = vvBackground;
        this.watchVideoLayout = watchVideoLayout;
    }

    /**
     * Returns the root passed to bind, as a ConstraintLayout.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PhoneSetActivityBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent and no attaching, so the caller must put the returned root into a hierarchy.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PhoneSetActivityBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attach false keeps the return value as the layout's own root; a true attachToParent with
        // a null parent throws NullPointerException at addView.
        View root = inflater.inflate(R.layout.phone_set_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PhoneSetActivityBinding bind(@NonNull View rootView) {
        // Tracks the id being looked up, so the exception after the block can name the missing
        // view.
        int id;
        // A break jumps past the return to the throw, so only the first missing view is reported
        // even if several are absent.
        missingId: {
            id = R.id.accept;
            // findChildViewById returns null when no view with this id is found; a view of another
            // class fails the cast with ClassCastException instead.
            ImageView ivAccept = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (ivAccept == null) {
                break missingId;
            }

            id = R.id.ad_layout;
            AdViewLayout adLayout = (AdViewLayout) ViewBindings.findChildViewById(rootView, id);
            if (adLayout == null) {
                break missingId;
            }

            id = R.id.cardView;
            CardView cardView = (CardView) ViewBindings.findChildViewById(rootView, id);
            if (cardView == null) {
                break missingId;
            }

            id = R.id.decline;
            ImageView ivDecline = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (ivDecline == null) {
                break missingId;
            }

            id = R.id.fl_ad_container;
            FrameLayout flAdContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (flAdContainer == null) {
                break missingId;
            }

            id = R.id.fl_navigation;
            ImageView ivNavigation = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (ivNavigation == null) {
                break missingId;
            }

            id = R.id.includeGemsEntry;
            // Kept as a plain View because the included layout is wrapped below rather than cast.
            View includeGemsEntry = ViewBindings.findChildViewById(rootView, id);
            if (includeGemsEntry == null) {
                break missingId;
            }
            // Binding for the included layout, built only once its root is found.
            GemsEntryBinding binding_includeGemsEntry = GemsEntryBinding.bind(includeGemsEntry);

            id = R.id.iv_apply_complete;
            AppCompatImageView ivApplyComplete = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
            if (ivApplyComplete == null) {
                break missingId;
            }

            id = R.id.iv_avatar;
            ImageView ivAvatar = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (ivAvatar == null) {
                break missingId;
            }

            id = R.id.iv_back;
            AppCompatImageView ivBack = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
            if (ivBack == null) {
                break missingId;
            }

            id = R.id.iv_help;
            AppCompatImageView ivHelp = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
            if (ivHelp == null) {
                break missingId;
            }

            id = R.id.loading_layout;
            LinearLayout loadingLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (loadingLayout == null) {
                break missingId;
            }

            id = R.id.previewIV;
            RatioImageView previewImage = (RatioImageView) ViewBindings.findChildViewById(rootView, id);
            if (previewImage == null) {
                break missingId;
            }

            id = R.id.progress;
            // The id progress maps to the Lottie view, not to either ProgressBar.
            LottieAnimationView progressAnim = (LottieAnimationView) ViewBindings.findChildViewById(rootView, id);
            if (progressAnim == null) {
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

            id = R.id.tv_name;
            TextView tvName = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvName == null) {
                break missingId;
            }

            id = R.id.unlock_layout;
            View unlockLayout = ViewBindings.findChildViewById(rootView, id);
            if (unlockLayout == null) {
                break missingId;
            }
            // Wrapped in CoinWallpaperUnlockBinding in the same way as the gems include.
            CoinWallpaperUnlockBinding binding_unlockLayout = CoinWallpaperUnlockBinding.bind(unlockLayout);

            id = R.id.view_apply_action_bg;
            // No cast is needed, because the field is a plain View.
            View viewApplyActionBg = ViewBindings.findChildViewById(rootView, id);
            if (viewApplyActionBg == null) {
                break missingId;
            }

            id = R.id.vv_background;
            PlayerView vvBackground = (PlayerView) ViewBindings.findChildViewById(rootView, id);
            if (vvBackground == null) {
                break missingId;
            }

            id = R.id.watch_video_layout;
            ConstraintLayout watchVideoLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (watchVideoLayout == null) {
                break missingId;
            }

            // The root is cast to ConstraintLayout here, so a layout with another root type fails
            // only after every lookup has passed.
            return new PhoneSetActivityBinding((ConstraintLayout) rootView, ivAccept, adLayout,
                cardView, ivDecline, flAdContainer, ivNavigation, binding_includeGemsEntry,
                ivApplyComplete, ivAvatar, ivBack, ivHelp, loadingLayout, previewImage,
                progressAnim, progressBar, progressLoading, tvApply, tvFreeWithAd, tvName,
                binding_unlockLayout, viewApplyActionBg, vvBackground, watchVideoLayout);
        }
        // Example: if decline were absent, the lookups for accept, ad_layout and cardView succeed,
        // id is R.id.decline at the break, and the message names that id.
        String missingId = rootView.getResources().getResourceName(id);
        // Thrown as NullPointerException, with the resource name appended to the fixed prefix.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
