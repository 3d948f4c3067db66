/*
 * Wraps an already-inflated wallpaper preview tree, which has a ConstraintLayout root, in a
 * binding with typed public fields. bind resolves nine children by id in a fixed order and casts
 * each to a custom or platform view type. It throws a NullPointerException naming the first id
 * absent. The constructor is private, so instances come only from bind, and callers inflate the
 * layout themselves and pass its root in.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.halokeyboard.led.theme.rgb.R;
import com.bralerix.widget.AdViewLayout;
import com.bralerix.widget.GradientBorderView;
import com.bralerix.widget.RatioImageView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class WallpaperPreviewBinding3 implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final AdViewLayout adLayout;

    @NonNull
    public final TextView applyText;

    @NonNull
    public final ImageView backButton;

    @NonNull
    public final FrameLayout adContainer;

    @NonNull
    public final CardView previewCard;

    @NonNull
    public final RatioImageView previewImage;

    @NonNull
    public final TextView loadingText;

    @NonNull
    public final LottieAnimationView progressAnimation;

    @NonNull
    public final GradientBorderView unlockWallpaper;

    /**
     * The parameter order differs from the field declaration order because progressAnimation comes
     * fourth. Arguments must follow this list, as bind does.
     */
    private WallpaperPreviewBinding3(
            @NonNull ConstraintLayout rootView,
            @NonNull AdViewLayout adLayout,
            @NonNull TextView applyText,
            @NonNull ImageView backButton,
            @NonNull LottieAnimationView progressAnimation,
            @NonNull FrameLayout adContainer,
            @NonNull CardView previewCard,
            @NonNull RatioImageView previewImage,
            @NonNull TextView loadingText,
            @NonNull GradientBorderView unlockWallpaper) {
        this.rootView = rootView;
        this.adLayout = adLayout;
        this.applyText = applyText;
        this.backButton = backButton;
        this.progressAnimation = progressAnimation;
        this.adContainer = adContainer;
        this.previewCard = previewCard;
        this.previewImage = previewImage;
        this.loadingText = loadingText;
        this.unlockWallpaper = unlockWallpaper;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static WallpaperPreviewBinding3 bind(@NonNull View root) {
        // Holds the id of the lookup in progress; after a break it names the view that was not
        // found.
        int id;
        missingId: {
            id = R.id.ad_layout;
            // Each cast requires the view under that id to have the field's type. A view of
            // another type throws ClassCastException rather than the missing-view exception.
            AdViewLayout adLayout = (AdViewLayout) ViewBindings.findChildViewById(root, id);
            if (adLayout == null) {
                break missingId;
            }

            id = R.id.applyTV;
            TextView applyText = (TextView) ViewBindings.findChildViewById(root, id);
            if (applyText == null) {
                break missingId;
            }

            id = R.id.backIV;
            ImageView backButton = (ImageView) ViewBindings.findChildViewById(root, id);
            if (backButton == null) {
                break missingId;
            }

            id = R.id.diy_enter_progress;
            LottieAnimationView progressAnimation = (LottieAnimationView) ViewBindings.findChildViewById(root, id);
            if (progressAnimation == null) {
                break missingId;
            }

            id = R.id.fl_ad_container;
            FrameLayout adContainer = (FrameLayout) ViewBindings.findChildViewById(root, id);
            if (adContainer == null) {
                break missingId;
            }

            id = R.id.previewCard;
            CardView previewCard = (CardView) ViewBindings.findChildViewById(root, id);
            if (previewCard == null) {
                break missingId;
            }

            // The same previewIV id that PreviewFrameBindingImpl maps to slot 1; here it is found
            // by a direct child search instead.
            id = R.id.previewIV;
            RatioImageView previewImage = (RatioImageView) ViewBindings.findChildViewById(root, id);
            if (previewImage == null) {
                break missingId;
            }

            id = R.id.tv_ad_loading;
            TextView loadingText = (TextView) ViewBindings.findChildViewById(root, id);
            if (loadingText == null) {
                break missingId;
            }

            id = R.id.unlock_wallpaper;
            GradientBorderView unlockWallpaper = (GradientBorderView) ViewBindings.findChildViewById(root, id);
            if (unlockWallpaper == null) {
                break missingId;
            }

            // Reached only when all nine lookups returned views. The root is cast to
            // ConstraintLayout last, so a root of another type fails only after every child was
            // found.
            return new WallpaperPreviewBinding3((ConstraintLayout) root, adLayout, applyText, backButton, progressAnimation, adContainer, previewCard, previewImage, loadingText, unlockWallpaper);
        }
        // getResourceName turns the stored id into its resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
    }
}
