/*
 * Binds an already inflated wallpaper unlock layout with a ConstraintLayout root. It collects nine
 * required views: the ad host and its container, a loading row with its Lottie progress and text,
 * the set action, a shader surface, the gradient border unlock view and the close image. bind
 * resolves them in a fixed order and builds the immutable holder, or throws for the first view it
 * cannot find.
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
import com.dalbenex.fluid.gl.ShaderView;

public final class UnlockWallpaperAdBinding implements ViewBinding {
    /**
     * Ad host view from the application's widget package, found under ad_layout.
     */
    @NonNull
    public final AdViewLayout adLayout;

    @NonNull
    public final FrameLayout adContainer;

    @NonNull
    public final LinearLayout loadingLayout;

    @NonNull
    public final LottieAnimationView progressView;

    @NonNull
    public final TextView setView;

    /**
     * Surface from the fluid GL package, found under shaderView; this lookup is what sets this
     * binding apart from WallpaperAdLoadingBinding's frame_layout.
     */
    @NonNull
    public final ShaderView shaderView;

    @NonNull
    public final TextView tvAdLoading;

    @NonNull
    public final GradientBorderView unlockWallpaperView;

    @NonNull
    public final ImageView wallpaperCloseView;

    /**
     * The root passed to bind; getRoot returns it as a ConstraintLayout.
     */
    @NonNull
    private final ConstraintLayout rootLayout;

    private UnlockWallpaperAdBinding(@NonNull ConstraintLayout rootLayout, @NonNull AdViewLayout adLayout,
            @NonNull FrameLayout adContainer, @NonNull LinearLayout loadingLayout,
            @NonNull LottieAnimationView progressView, @NonNull TextView setView,
            @NonNull ShaderView shaderView, @NonNull TextView tvAdLoading,
            @NonNull GradientBorderView unlockWallpaperView, @NonNull ImageView wallpaperCloseView) {
        this.rootLayout = rootLayout;
        this.adLayout = adLayout;
        this.adContainer = adContainer;
        this.loadingLayout = loadingLayout;
        this.progressView = progressView;
        this.setView = setView;
        this.shaderView = shaderView;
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
    public static UnlockWallpaperAdBinding bind(@NonNull View rootView) {
        // Always holds the id currently being searched, so the error path reports exactly the
        // lookup that failed.
        int id;
        // Any null lookup breaks out of this block and skips the constructor, so a holder is never
        // built with a missing view.
        missingId: {
            id = R.id.ad_layout;
            AdViewLayout adLayout = ViewBindings.findChildViewById(rootView, R.id.ad_layout);
            if (adLayout == null) {
                break missingId;
            }

            // For example, if ad_layout is found but fl_ad_container is not, id is left as
            // R.id.fl_ad_container and the message names that view.
            id = R.id.fl_ad_container;
            FrameLayout adContainer = ViewBindings.findChildViewById(rootView, R.id.fl_ad_container);
            if (adContainer == null) {
                break missingId;
            }

            id = R.id.loading_layout;
            LinearLayout loadingLayout = ViewBindings.findChildViewById(rootView, R.id.loading_layout);
            if (loadingLayout == null) {
                break missingId;
            }

            // The id progress is also used by WallpaperNoNetworkBinding and
            // WallpaperAdLoadingBinding, each searching only under its own root.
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

            id = R.id.shaderView;
            ShaderView shaderView = ViewBindings.findChildViewById(rootView, R.id.shaderView);
            if (shaderView == null) {
                break missingId;
            }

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

            // Reached only after all nine lookups succeed; the cast throws ClassCastException if
            // the root is not a ConstraintLayout.
            return new UnlockWallpaperAdBinding((ConstraintLayout) rootView, adLayout, adContainer, loadingLayout, progressView, setView, shaderView, tvAdLoading, unlockWallpaperView, wallpaperCloseView);
        }
        // Resolves the failing id to its full resource name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
