/*
 * Holds typed references to the nine child views of an ad-unlock screen whose root is a
 * ConstraintLayout. There is no inflate method, so the caller must inflate the layout and pass its
 * root to bind. bind looks up each child by resource id in a fixed order and stops at the first
 * one that is absent, throwing a NullPointerException that names that id. If every lookup
 * succeeds, bind passes the views to the private constructor, and getRoot later returns the same
 * root object.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.halokeyboard.led.theme.rgb.R;
import com.bralerix.BoxRendererView;
import com.bralerix.widget.AdViewLayout;
import com.bralerix.widget.GradientBorderView;

public final class AdUnlockBinding implements ViewBinding {
    /**
     * Root view given to bind, cast to ConstraintLayout only after every child lookup has
     * succeeded.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final AdViewLayout adLayout;

    @NonNull
    public final BoxRendererView boxView;

    @NonNull
    public final FrameLayout flAdContainer;

    @NonNull
    public final LinearLayout loadingLayout;

    @NonNull
    public final LottieAnimationView progress;

    /**
     * Bound to the child with id R.id.set, so the field name and the id differ.
     */
    @NonNull
    public final TextView setLabel;

    @NonNull
    public final TextView tvAdLoading;

    @NonNull
    public final GradientBorderView unlockWallpaper;

    @NonNull
    public final ImageView wallpaperClose;

    /**
     * Private, so instances come only from bind, which has already checked every argument for
     * null.
     */
    private AdUnlockBinding(@NonNull ConstraintLayout rootView, @NonNull AdViewLayout adLayout,
            @NonNull BoxRendererView boxView, @NonNull FrameLayout flAdContainer,
            @NonNull LinearLayout loadingLayout, @NonNull LottieAnimationView progress,
            @NonNull TextView setLabel, @NonNull TextView tvAdLoading,
            @NonNull GradientBorderView unlockWallpaper, @NonNull ImageView wallpaperClose) {
        this.rootView = rootView;
        this.adLayout = adLayout;
        this.boxView = boxView;
        this.flAdContainer = flAdContainer;
        this.loadingLayout = loadingLayout;
        this.progress = progress;
        this.setLabel = setLabel;
        this.tvAdLoading = tvAdLoading;
        this.unlockWallpaper = unlockWallpaper;
        this.wallpaperClose = wallpaperClose;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AdUnlockBinding bind(@NonNull View rootView) {
        // Holds the id of the lookup currently being tried, so the shared error path after the
        // labeled block can report which view was missing.
        int id;
        // Each failed lookup breaks out of this block to the error path; only the return inside it
        // avoids the exception.
        missingId: {
            id = R.id.ad_layout;
            // A view that has this id but a different class fails here with a ClassCastException
            // rather than the missing-view exception.
            AdViewLayout adLayout = (AdViewLayout) ViewBindings.findChildViewById(rootView, id);
            if (adLayout == null) {
                break missingId;
            }
            id = R.id.box_view;
            BoxRendererView boxView = (BoxRendererView) ViewBindings.findChildViewById(rootView, id);
            if (boxView == null) {
                break missingId;
            }
            id = R.id.fl_ad_container;
            FrameLayout flAdContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (flAdContainer == null) {
                break missingId;
            }
            id = R.id.loading_layout;
            LinearLayout loadingLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (loadingLayout == null) {
                break missingId;
            }
            id = R.id.progress;
            LottieAnimationView progress = (LottieAnimationView) ViewBindings.findChildViewById(rootView, id);
            if (progress == null) {
                break missingId;
            }
            // The lookup uses R.id.set, while the value is stored as setLabel.
            id = R.id.set;
            TextView setLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (setLabel == null) {
                break missingId;
            }
            id = R.id.tv_ad_loading;
            TextView tvAdLoading = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvAdLoading == null) {
                break missingId;
            }
            id = R.id.unlock_wallpaper;
            GradientBorderView unlockWallpaper = (GradientBorderView) ViewBindings.findChildViewById(rootView, id);
            if (unlockWallpaper == null) {
                break missingId;
            }
            id = R.id.wallpaper_close;
            ImageView wallpaperClose = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (wallpaperClose == null) {
                break missingId;
            }

            // The root is cast here, so a root that is not a ConstraintLayout throws a
            // ClassCastException even when all nine children were found.
            return new AdUnlockBinding((ConstraintLayout) rootView, adLayout, boxView, flAdContainer, loadingLayout, progress, setLabel, tvAdLoading, unlockWallpaper, wallpaperClose);
        }
        // getResourceName turns the int id into a readable "package:type/entry" name. For example,
        // a missing loading_layout gives a message ending in ":id/loading_layout".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
