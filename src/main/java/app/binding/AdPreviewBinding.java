/*
 * Collects the views of an ad preview screen from an already inflated layout and keeps them in
 * final fields: an ad area, a preview frame, a loading block with a Lottie progress animation and
 * a text, a set button, an unlock view and a close image. Construction goes only through the
 * static bind(), which looks up each required child by id in a fixed order and builds the object
 * once all nine are found. If any lookup fails, bind() throws instead of returning a partly filled
 * binding, so every public field is non-null after a successful call.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.halokeyboard.led.theme.rgb.R;
import com.bralerix.widget.AdViewLayout;
import com.bralerix.widget.GradientBorderView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * View binding for the ad preview layout; getRoot() hands back the root ConstraintLayout.
 */
public final class AdPreviewBinding implements ViewBinding {
    /**
     * The view given to bind(), cast once to ConstraintLayout; it is the search root for every
     * child lookup and is not one of the nine children.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final AdViewLayout adLayout;

    @NonNull
    public final FrameLayout adContainer;

    @NonNull
    public final FrameLayout previewFrame;

    @NonNull
    public final LinearLayout loadingLayout;

    @NonNull
    public final LottieAnimationView progressView;

    @NonNull
    public final TextView setButton;

    @NonNull
    public final TextView adLoadingText;

    @NonNull
    public final GradientBorderView unlockWallpaper;

    @NonNull
    public final ImageView wallpaperClose;

    private AdPreviewBinding(@NonNull ConstraintLayout rootView, @NonNull AdViewLayout adLayout,
            @NonNull FrameLayout adContainer, @NonNull FrameLayout previewFrame,
            @NonNull LinearLayout loadingLayout, @NonNull LottieAnimationView progressView,
            @NonNull TextView setButton, @NonNull TextView adLoadingText,
            @NonNull GradientBorderView unlockWallpaper, @NonNull ImageView wallpaperClose) {
        this.rootView = rootView;
        this.adLayout = adLayout;
        this.adContainer = adContainer;
        this.previewFrame = previewFrame;
        this.loadingLayout = loadingLayout;
        this.progressView = progressView;
        this.setButton = setButton;
        this.adLoadingText = adLoadingText;
        this.unlockWallpaper = unlockWallpaper;
        this.wallpaperClose = wallpaperClose;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AdPreviewBinding bind(@NonNull View rootView) {
        // Holds the id of the lookup in progress; each step overwrites it before searching, so
        // when the nested checks fall through it still names the view that came back null.
        int id;
        id = R.id.ad_layout;
        // The cast runs before the null check, so a child with this id but another view class
        // throws ClassCastException rather than reaching the missing-view message.
        AdViewLayout adLayout = (AdViewLayout) ViewBindings.findChildViewById(rootView, R.id.ad_layout);
        if (adLayout != null) {
            id = R.id.fl_ad_container;
            FrameLayout adContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, R.id.fl_ad_container);
            if (adContainer != null) {
                id = R.id.gdx_preview;
                FrameLayout previewFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, R.id.gdx_preview);
                if (previewFrame != null) {
                    id = R.id.loading_layout;
                    LinearLayout loadingLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.loading_layout);
                    if (loadingLayout != null) {
                        id = R.id.progress;
                        LottieAnimationView progressView = (LottieAnimationView) ViewBindings.findChildViewById(rootView, R.id.progress);
                        if (progressView != null) {
                            id = R.id.set;
                            TextView setButton = (TextView) ViewBindings.findChildViewById(rootView, R.id.set);
                            if (setButton != null) {
                                id = R.id.tv_ad_loading;
                                TextView adLoadingText = (TextView) ViewBindings.findChildViewById(rootView, R.id.tv_ad_loading);
                                if (adLoadingText != null) {
                                    id = R.id.unlock_wallpaper;
                                    GradientBorderView unlockWallpaper = (GradientBorderView) ViewBindings.findChildViewById(rootView,
                                            R.id.unlock_wallpaper);
                                    if (unlockWallpaper != null) {
                                        id = R.id.wallpaper_close;
                                        ImageView wallpaperClose = (ImageView) ViewBindings.findChildViewById(rootView, R.id.wallpaper_close);
                                        if (wallpaperClose != null) {
                                            // rootView itself is cast here, so a root that is not
                                            // a ConstraintLayout fails with ClassCastException
                                            // even when all nine children exist.
                                            return new AdPreviewBinding((ConstraintLayout) rootView, adLayout,
                                                    adContainer, previewFrame, loadingLayout, progressView,
                                                    setButton, adLoadingText, unlockWallpaper, wallpaperClose);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null. Example: ad_layout and fl_ad_container are
        // found but gdx_preview is not, so id is R.id.gdx_preview, the later six views are never
        // searched, and the exception message ends with that id's full resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
