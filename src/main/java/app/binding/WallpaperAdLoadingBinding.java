/*
 * Binds an already inflated ad loading layout with a ConstraintLayout root. It collects nine
 * required views: the ad host and container, a content frame, a loading row with Lottie progress
 * and text, the set action, the gradient border unlock view and the close image. bind looks them
 * up in a fixed order and returns the holder only when all of them exist; otherwise it throws
 * naming the first absent id.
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
import com.bralerix.widget.AdViewLayout;
import com.bralerix.widget.GradientBorderView;

public final class WallpaperAdLoadingBinding implements ViewBinding {
    @NonNull
    public final AdViewLayout adLayout;

    @NonNull
    public final FrameLayout adContainer;

    /**
     * Found under frame_layout; this takes the place that the shader view fills in
     * UnlockWallpaperAdBinding, and the other ids match that binding.
     */
    @NonNull
    public final FrameLayout contentFrame;

    @NonNull
    public final LinearLayout loadingLayout;

    @NonNull
    public final LottieAnimationView progressView;

    @NonNull
    public final TextView setView;

    @NonNull
    public final TextView tvAdLoading;

    @NonNull
    public final GradientBorderView unlockWallpaperView;

    @NonNull
    public final ImageView wallpaperCloseView;

    /**
     * The root view given to bind, returned by getRoot.
     */
    @NonNull
    private final ConstraintLayout rootLayout;

    private WallpaperAdLoadingBinding(@NonNull ConstraintLayout rootLayout,
            @NonNull AdViewLayout adLayout, @NonNull FrameLayout adContainer,
            @NonNull FrameLayout contentFrame, @NonNull LinearLayout loadingLayout,
            @NonNull LottieAnimationView progressView, @NonNull TextView setView,
            @NonNull TextView tvAdLoading, @NonNull GradientBorderView unlockWallpaperView,
            @NonNull ImageView wallpaperCloseView) {
        this.rootLayout = rootLayout;
        this.adLayout = adLayout;
        this.adContainer = adContainer;
        this.contentFrame = contentFrame;
        this.loadingLayout = loadingLayout;
        this.progressView = progressView;
        this.setView = setView;
        this.tvAdLoading = tvAdLoading;
        this.unlockWallpaperView = unlockWallpaperView;
        this.wallpaperCloseView = wallpaperCloseView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static WallpaperAdLoadingBinding bind(@NonNull View rootView) {
      
        // Updated before each search so the catch path knows which id failed.
        int id;
        // Breaking out of the labeled block is the only way to reach the throw; a successful run
        // returns from inside it.
        missingId: {
            id = R.id.ad_layout;
            AdViewLayout adLayout = ViewBindings.findChildViewById(rootView, R.id.ad_layout);
            if (adLayout == null) {
                break missingId;
            }

            id = R.id.fl_ad_container;
            FrameLayout adContainer = ViewBindings.findChildViewById(rootView, R.id.fl_ad_container);
            if (adContainer == null) {
                break missingId;
            }

            // If the layout lacks frame_layout, the loop stops here and later views are not
            // searched, so only this id is reported even if others are also missing.
            id = R.id.frame_layout;
            FrameLayout contentFrame = ViewBindings.findChildViewById(rootView, R.id.frame_layout);
            if (contentFrame == null) {
                break missingId;
            }

            id = R.id.loading_layout;
            LinearLayout loadingLayout = ViewBindings.findChildViewById(rootView, R.id.loading_layout);
            if (loadingLayout == null) {
                break missingId;
            }

            id = R.id.progress;
            LottieAnimationView progressView = ViewBindings.findChildViewById(rootView, R.id.progress);
            if (progressView == null) {
                break missingId;
            }

            id = R.id.set;
            TextView setView = ViewBindings.findChildViewById(rootView, R.id.set);
            if (setView == null) {
                break missingId;
            }

            // tv_ad_loading is checked after set, so when both are missing the message names set.
            id = R.id.tv_ad_loading;
            TextView tvAdLoading = ViewBindings.findChildViewById(rootView, R.id.tv_ad_loading);
            if (tvAdLoading == null) {
                break missingId;
            }

            id = R.id.unlock_wallpaper;
            GradientBorderView unlockWallpaperView = ViewBindings.findChildViewById(rootView, R.id.unlock_wallpaper);
            if (unlockWallpaperView == null) {
                break missingId;
            }

            id = R.id.wallpaper_close;
            ImageView wallpaperCloseView = ViewBindings.findChildViewById(rootView, R.id.wallpaper_close);
            if (wallpaperCloseView == null) {
                break missingId;
            }

            // Reached only after all nine lookups succeed; the root must be a ConstraintLayout or
            // the cast throws.
            return new WallpaperAdLoadingBinding((ConstraintLayout) rootView, adLayout, adContainer,
                    contentFrame, loadingLayout, progressView, setView, tvAdLoading,
                    unlockWallpaperView, wallpaperCloseView);
        }
        // getResourceName gives the full name of the missing id, making the exception point to the
        // layout entry.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
