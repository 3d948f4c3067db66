/*
 * Gives typed access to the views of activity_wallpaper_threed, a ConstraintLayout screen made of
 * image, text, progress, animation and constraint-group views, plus an ad container and an
 * included gems-entry layout. inflate inflates the layout detached, optionally adds it to a parent
 * and hands the root to bind. bind looks up each required child by id in a fixed order and wraps
 * the included layout in a GemsEntryBinding. It builds the holder only if every lookup succeeds;
 * otherwise it throws a NullPointerException naming the first missing id.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.airbnb.lottie.LottieAnimationView;
import com.halokeyboard.led.theme.rgb.R;
import com.bralerix.widget.AdContainerFrameLayout;
import com.bralerix.widget.GradientBorderView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * A view Binding class for activity interface
 * layout/activity_wallpaper_threed.xml.
 */
public final class WallpaperThreedBinding implements ViewBinding {
    /**
     * The same object that getRoot returns. It is the view passed to bind, cast to
     * ConstraintLayout in the final constructor call.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Found by ad_container. bind casts this lookup explicitly, while every other lookup relies on
     * the generic return type of findChildViewById.
     */
    @NonNull
    public final AdContainerFrameLayout adContainer;

    /**
     * This field and author, block, info, contentLayout, contentMask and report are found by ids
     * with a content_ prefix that the field names drop, for example content_arrow for this one.
     */
    @NonNull
    public final ImageView arrow;

    @NonNull
    public final TextView author;

    @NonNull
    public final TextView block;

    @NonNull
    public final ImageView info;

    @NonNull
    public final LinearLayout contentLayout;

    @NonNull
    public final View contentMask;

    @NonNull
    public final TextView report;

    /**
     * A ConstraintLayout Group found by group_set_wallpaper. Setting a Group's visibility applies
     * to all the views it references, so this one field switches those views together.
     */
    @NonNull
    public final Group setWallpaperGroup;

    /**
     * The same kind of Group for group_unlock_wallpaper, controlling its own set of referenced
     * views independently of setWallpaperGroup.
     */
    @NonNull
    public final Group unlockWallpaperGroup;

    /**
     * Named coinLayout but bound from the view with id includeGemsEntry, so searching the layout
     * for the field name will not find it. The included children are reached through this binding.
     */
    @NonNull
    public final GemsEntryBinding coinLayout;

    @NonNull
    public final AppCompatImageView ivWallpaperPreview;

    @NonNull
    public final LottieAnimationView lavProgress;

    @NonNull
    public final View mask;

    /**
     * pbSetWallpaperLoading and pbUnlockWallpaperVideoLoading are both ProgressBars, found by
     * pb_set_wallpaper_loading and pb_unlock_wallpaper_video_loading. Only their ids tell them
     * apart.
     */
    @NonNull
    public final ProgressBar pbSetWallpaperLoading;

    @NonNull
    public final ProgressBar pbUnlockWallpaperVideoLoading;

    /**
     * A TextView found by the id set, which is also the field name.
     */
    @NonNull
    public final TextView set;

    /**
     * tvUnlockWallpaperCoin and tvUnlockWallpaperVideo are both AppCompatTextViews, found by
     * tv_unlock_wallpaper_coin and tv_unlock_wallpaper_video.
     */
    @NonNull
    public final AppCompatTextView tvUnlockWallpaperCoin;

    @NonNull
    public final AppCompatTextView tvUnlockWallpaperVideo;

    @NonNull
    public final View viewSetBg;

    /**
     * A GradientBorderView found by view_unlock_wallpaper_coin. Its video counterpart,
     * viewUnlockWallpaperVideo, is a plain View, so code that handles both should use only View
     * methods.
     */
    @NonNull
    public final GradientBorderView viewUnlockWallpaperCoin;

    @NonNull
    public final View viewUnlockWallpaperVideo;

    @NonNull
    public final AppCompatImageView wallpaperClose;

    private WallpaperThreedBinding(
        @NonNull ConstraintLayout rootView,
        @NonNull AdContainerFrameLayout adContainer,
        @NonNull ImageView arrow,
        @NonNull TextView author,
        @NonNull TextView block,
        @NonNull ImageView info,
        @NonNull LinearLayout contentLayout,
        @NonNull View contentMask,
        @NonNull TextView report,
        @NonNull Group setWallpaperGroup,
        @NonNull Group unlockWallpaperGroup,
        @NonNull GemsEntryBinding coinLayout,
        @NonNull AppCompatImageView ivWallpaperPreview,
        @NonNull LottieAnimationView lavProgress,
        @NonNull View mask,
        @NonNull ProgressBar pbSetWallpaperLoading,
        @NonNull ProgressBar pbUnlockWallpaperVideoLoading,
        @NonNull TextView set,
        @NonNull AppCompatTextView tvUnlockWallpaperCoin,
        @NonNull AppCompatTextView tvUnlockWallpaperVideo,
        @NonNull View viewSetBg,
        @NonNull GradientBorderView viewUnlockWallpaperCoin,
        @NonNull View viewUnlockWallpaperVideo,
        @NonNull AppCompatImageView wallpaperClose) {
        this.rootView = rootView;
        this.adContainer = adContainer;
        this.arrow = arrow;
        this.author = author;
        this.block = block;
        this.info = info;
        this.contentLayout = contentLayout;
        this.contentMask = contentMask;
        this.report = report;
        this.setWallpaperGroup = setWallpaperGroup;
        this.unlockWallpaperGroup = unlockWallpaperGroup;
        this.coinLayout = coinLayout;
        this.ivWallpaperPreview = ivWallpaperPreview;
        this.lavProgress = lavProgress;
        this.mask = mask;
        this.pbSetWallpaperLoading = pbSetWallpaperLoading;
        this.pbUnlockWallpaperVideoLoading = pbUnlockWallpaperVideoLoading;
        this.set = set;
        this.tvUnlockWallpaperCoin = tvUnlockWallpaperCoin;
        this.tvUnlockWallpaperVideo = tvUnlockWallpaperVideo;
        this.viewSetBg = viewSetBg;
        this.viewUnlockWallpaperCoin = viewUnlockWallpaperCoin;
        this.viewUnlockWallpaperVideo = viewUnlockWallpaperVideo;
        this.wallpaperClose = wallpaperClose;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Neither gives a parent nor attaches; the caller places the returned root itself.
     */
    @NonNull
    public static WallpaperThreedBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static WallpaperThreedBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating detached keeps the returned view as the layout root. If attachToParent is true
        // and parent is null, addView throws NullPointerException.
        View root = inflater.inflate(R.layout.activity_wallpaper_threed, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * rootView must be a ConstraintLayout. The root cast happens only in the final constructor
     * call, so a wrong root type throws ClassCastException after every child lookup has succeeded.
     */
    @NonNull
    public static WallpaperThreedBinding bind(@NonNull View rootView) {
        // Each required child is looked up in turn; the first missing one leaves the block.
        int id;
        // Example: if view_set_bg is absent, every lookup before it succeeds, id holds
        // R.id.view_set_bg at the break, and the last two children are never searched for.
        missingId: {
            id = R.id.ad_container;
            // Like every lookup here, a view with this id but the wrong class fails with
            // ClassCastException, not with the missing-view exception after the block.
            AdContainerFrameLayout adContainer = (AdContainerFrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (adContainer == null) {
                break missingId;
            }

            id = R.id.content_arrow;
            ImageView arrow = ViewBindings.findChildViewById(rootView, id);
            if (arrow == null) {
                break missingId;
            }

            id = R.id.content_author;
            TextView author = ViewBindings.findChildViewById(rootView, id);
            if (author == null) {
                break missingId;
            }

            id = R.id.content_block;
            TextView block = ViewBindings.findChildViewById(rootView, id);
            if (block == null) {
                break missingId;
            }

            id = R.id.content_info;
            ImageView info = ViewBindings.findChildViewById(rootView, id);
            if (info == null) {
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
            TextView report = ViewBindings.findChildViewById(rootView, id);
            if (report == null) {
                break missingId;
            }

            // Only the Group views are located here. Which views each Group controls is resolved
            // by ConstraintLayout, not by this method.
            id = R.id.group_set_wallpaper;
            Group setWallpaperGroup = ViewBindings.findChildViewById(rootView, id);
            if (setWallpaperGroup == null) {
                break missingId;
            }

            id = R.id.group_unlock_wallpaper;
            Group unlockWallpaperGroup = ViewBindings.findChildViewById(rootView, id);
            if (unlockWallpaperGroup == null) {
                break missingId;
            }

            // The include is found by its own id, includeGemsEntry, while the resulting binding is
            // stored as coinLayout.
            id = R.id.includeGemsEntry;
            View includeGemsEntry = ViewBindings.findChildViewById(rootView, id);
            if (includeGemsEntry == null) {
                break missingId;
            }
            // The binding for the include is built from the view found above; lookups for its own
            // children happen inside GemsEntryBinding.bind.
            GemsEntryBinding binding_includeGemsEntry = GemsEntryBinding.bind(includeGemsEntry);

            // ivWallpaperPreview and wallpaperClose are both AppCompatImageViews, found by
            // iv_wallpaper_preview and wallpaper_close.
            id = R.id.iv_wallpaper_preview;
            AppCompatImageView ivWallpaperPreview = ViewBindings.findChildViewById(rootView, id);
            if (ivWallpaperPreview == null) {
                break missingId;
            }

            id = R.id.lav_progress;
            LottieAnimationView lavProgress = ViewBindings.findChildViewById(rootView, id);
            if (lavProgress == null) {
                break missingId;
            }

            id = R.id.mask;
            View mask = ViewBindings.findChildViewById(rootView, id);
            if (mask == null) {
                break missingId;
            }

            id = R.id.pb_set_wallpaper_loading;
            ProgressBar pbSetWallpaperLoading = ViewBindings.findChildViewById(rootView, id);
            if (pbSetWallpaperLoading == null) {
                break missingId;
            }

            id = R.id.pb_unlock_wallpaper_video_loading;
            ProgressBar pbUnlockWallpaperVideoLoading = ViewBindings.findChildViewById(rootView, id);
            if (pbUnlockWallpaperVideoLoading == null) {
                break missingId;
            }

            id = R.id.set;
            TextView set = ViewBindings.findChildViewById(rootView, id);
            if (set == null) {
                break missingId;
            }

            id = R.id.tv_unlock_wallpaper_coin;
            AppCompatTextView tvUnlockWallpaperCoin = ViewBindings.findChildViewById(rootView, id);
            if (tvUnlockWallpaperCoin == null) {
                break missingId;
            }

            id = R.id.tv_unlock_wallpaper_video;
            AppCompatTextView tvUnlockWallpaperVideo = ViewBindings.findChildViewById(rootView, id);
            if (tvUnlockWallpaperVideo == null) {
                break missingId;
            }

            id = R.id.view_set_bg;
            View viewSetBg = ViewBindings.findChildViewById(rootView, id);
            if (viewSetBg == null) {
                break missingId;
            }

            id = R.id.view_unlock_wallpaper_coin;
            GradientBorderView viewUnlockWallpaperCoin = ViewBindings.findChildViewById(rootView, id);
            if (viewUnlockWallpaperCoin == null) {
                break missingId;
            }

            id = R.id.view_unlock_wallpaper_video;
            View viewUnlockWallpaperVideo = ViewBindings.findChildViewById(rootView, id);
            if (viewUnlockWallpaperVideo == null) {
                break missingId;
            }

            id = R.id.wallpaper_close;
            AppCompatImageView wallpaperClose = ViewBindings.findChildViewById(rootView, id);
            if (wallpaperClose == null) {
                break missingId;
            }

            // Arguments must follow the constructor's order. Many share a type (TextView, View,
            // ProgressBar, AppCompatTextView), so a swap would compile but assign the wrong view.
            // binding_includeGemsEntry fills the coinLayout parameter.
            return new WallpaperThreedBinding((ConstraintLayout) rootView, adContainer, arrow, author,
                block, info, contentLayout, contentMask, report, setWallpaperGroup,
                unlockWallpaperGroup, binding_includeGemsEntry, ivWallpaperPreview, lavProgress, mask,
                pbSetWallpaperLoading, pbUnlockWallpaperVideoLoading, set, tvUnlockWallpaperCoin,
                tvUnlockWallpaperVideo, viewSetBg, viewUnlockWallpaperCoin, viewUnlockWallpaperVideo,
                wallpaperClose);
        }
        // Reached only after a break. getResourceName returns the id in package:type/entry form,
        // for example ending in id/mask when that view is missing.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
