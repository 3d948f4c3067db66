/*
 * Holds typed references to every required view of the fragment_keyboard layout under a
 * ConstraintLayout root: a preview card and image, loading and progress indicators, apply and
 * ad-unlock texts, an included unlock panel and a watch-video section. inflate builds the view
 * tree detached, optionally adds it to the parent, then passes it to bind. bind finds each child
 * by id in a fixed order. It either returns a fully populated binding or throws naming the first
 * id it could not find. The object keeps no state beyond these final view references.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public final class FragmentKeyboardBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final CardView cardView;

    @NonNull
    public final AppCompatImageView applyCompleteIcon;

    @NonNull
    public final LinearLayout loadingLayout;

    @NonNull
    public final RatioImageView previewImage;

    @NonNull
    public final LottieAnimationView progressAnimation;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final ProgressBar progressLoading;

    @NonNull
    public final AppCompatTextView applyText;

    @NonNull
    public final AppCompatTextView freeWithAdText;

    /**
     * Unlike the other fields, this is a nested binding for the included layout, so its own views
     * are reached through it rather than directly from this class.
     */
    @NonNull
    public final CoinWallpaperUnlockBinding unlockLayout;

    @NonNull
    public final View viewApplyActionBg;

    @NonNull
    public final ConstraintLayout watchVideoLayout;

    private FragmentKeyboardBinding(@NonNull ConstraintLayout rootView, @NonNull CardView cardView,
            @NonNull AppCompatImageView applyCompleteIcon, @NonNull LinearLayout loadingLayout,
            @NonNull RatioImageView previewImage, @NonNull LottieAnimationView progressAnimation,
            @NonNull ProgressBar progressBar, @NonNull ProgressBar progressLoading,
            @NonNull AppCompatTextView applyText, @NonNull AppCompatTextView freeWithAdText,
            @NonNull CoinWallpaperUnlockBinding unlockLayout, @NonNull View viewApplyActionBg,
            @NonNull ConstraintLayout watchVideoLayout) {
        this.rootView = rootView;
        this.cardView = cardView;
        this.applyCompleteIcon = applyCompleteIcon;
        this.loadingLayout = loadingLayout;
        this.previewImage = previewImage;
        this.progressAnimation = progressAnimation;
        this.progressBar = progressBar;
        this.progressLoading = progressLoading;
        this.applyText = applyText;
        this.freeWithAdText = freeWithAdText;
        this.unlockLayout = unlockLayout;
        this.viewApplyActionBg = viewApplyActionBg;
        this.watchVideoLayout = watchVideoLayout;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Builds a detached tree: with a null parent and no attachment, the caller must add getRoot()
     * to a hierarchy itself.
     */
    @NonNull
    public static FragmentKeyboardBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentKeyboardBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // false is passed so the inflater returns the layout's own root; with true it would return
        // the parent, and bind would then search and cast the wrong view.
        View root = inflater.inflate(R.layout.fragment_keyboard, parent, false);
        // addView is reached only when attachToParent is true, and parent must then be non-null.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentKeyboardBinding bind(@NonNull View rootView) {
        // Each step writes the next id into id before its lookup, so a break carries the id of the
        // missing child out to the error message below.
        int id;
        missingId: {
            id = R.id.cardView;
            CardView cardView = ViewBindings.findChildViewById(rootView, id);
            if (cardView == null) {
                break missingId;
            }

            id = R.id.iv_apply_complete;
            AppCompatImageView applyCompleteIcon = ViewBindings.findChildViewById(rootView, id);
            if (applyCompleteIcon == null) {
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

            id = R.id.progressLoading;
            ProgressBar progressLoading = ViewBindings.findChildViewById(rootView, id);
            if (progressLoading == null) {
                break missingId;
            }

            id = R.id.tv_apply;
            AppCompatTextView applyText = ViewBindings.findChildViewById(rootView, id);
            if (applyText == null) {
                break missingId;
            }

            id = R.id.tv_free_with_ad;
            AppCompatTextView freeWithAdText = ViewBindings.findChildViewById(rootView, id);
            if (freeWithAdText == null) {
                break missingId;
            }

            id = R.id.unlock_layout;
            // The include is found as a plain View and then wrapped by CoinWallpaperUnlockBinding.bind.
            // Only the presence of the include itself is checked here.
            View unlockLayout = ViewBindings.findChildViewById(rootView, id);
            if (unlockLayout == null) {
                break missingId;
            }
            // The nested binding is created as soon as the include is confirmed present, before
            // the remaining lookups run; if a later lookup fails, this binding is simply dropped
            // along with the exception.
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

            // The root is cast, not looked up, so a layout whose top view is not a
            // ConstraintLayout fails here with ClassCastException rather than with the missing-id
            // error.
            return new FragmentKeyboardBinding((ConstraintLayout) rootView, cardView,
                    applyCompleteIcon, loadingLayout, previewImage, progressAnimation, progressBar,
                    progressLoading, applyText, freeWithAdText, binding_unlockLayout,
                    viewApplyActionBg, watchVideoLayout);
        }
        // getResourceName turns the numeric id into its package-qualified resource name, so a
        // missing tv_apply is reported by name. The message is thrown as a NullPointerException.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
