/*
 * Binds the phone-call detail screen's layout to typed fields, exposing sixteen required child
 * views under a ConstraintLayout root. inflate() creates the view tree and defers to bind().
 * bind() resolves each view by id in a fixed order inside a labeled block and stops at the first
 * missing one, reporting it by resource name. The private constructor stores the results, so a
 * binding that was built never has a null field. The fields include library widgets such as a
 * Lottie animation view, an ExoPlayer PlayerView and a RecyclerView, and the layout must declare
 * each of them with the matching type.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.halokeyboard.led.theme.rgb.R;
import com.bralerix.widget.AdViewLayout;
import com.bralerix.widget.RatioImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class PhoneCallDetailBinding implements ViewBinding {

    @NonNull
    public final ImageView acceptButton;

    @NonNull
    public final AdViewLayout adLayout;

    @NonNull
    public final View bgMask;

    @NonNull
    public final ImageView declineButton;

    @NonNull
    public final FrameLayout adContainer;

    @NonNull
    public final ImageView avatarImage;

    @NonNull
    public final AppCompatImageView closeButton;

    @NonNull
    public final LinearLayout loadingLayout;

    @NonNull
    public final LinearLayout phoneGuide;

    @NonNull
    public final CardView previewCard;

    @NonNull
    public final RatioImageView previewImage;

    @NonNull
    public final LottieAnimationView progressView;

    @NonNull
    public final RecyclerView buttonList;

    @NonNull
    public final TextView nameText;

    @NonNull
    public final AppCompatTextView saveText;

    @NonNull
    public final PlayerView backgroundPlayer;

    @NonNull
    private final ConstraintLayout rootLayout;

    /**
     * Convenience form with no parent and no attaching. The caller must add getRoot() to a
     * hierarchy itself.
     */
    @NonNull
    public static PhoneCallDetailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PhoneCallDetailBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach is always false here so that the layout's own root comes back. Attaching, if
        // requested, happens next and needs a non-null parent.
        View root = inflater.inflate(R.layout.phone_call_detail_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PhoneCallDetailBinding bind(@NonNull View rootView) {
        // id lives outside the labeled block so that, after a break, it still names the view that
        // was not found.
        int id;
        // Each lookup sets id first and breaks on null, which skips the constructor and reaches
        // the throw below. Lookup order therefore decides which view is reported when several are
        // missing.
        missingId: {
            id = R.id.accept;
            // findChildViewById searches rootView's descendants. A match whose type differs from
            // the declared variable fails with ClassCastException at the assignment, not with the
            // missing-view error.
            ImageView acceptButton = ViewBindings.findChildViewById(rootView, id);
            if (acceptButton == null) {
                break missingId;
            }

            id = R.id.ad_layout;
            // AdViewLayout and RatioImageView come from the app's widget package. The layout must
            // declare those exact classes or subclasses of them.
            AdViewLayout adLayout = ViewBindings.findChildViewById(rootView, id);
            if (adLayout == null) {
                break missingId;
            }

            id = R.id.bg_mask;
            View bgMask = ViewBindings.findChildViewById(rootView, id);
            if (bgMask == null) {
                break missingId;
            }

            id = R.id.decline;
            ImageView declineButton = ViewBindings.findChildViewById(rootView, id);
            if (declineButton == null) {
                break missingId;
            }

            id = R.id.fl_ad_container;
            FrameLayout adContainer = ViewBindings.findChildViewById(rootView, id);
            if (adContainer == null) {
                break missingId;
            }

            id = R.id.iv_avatar;
            ImageView avatarImage = ViewBindings.findChildViewById(rootView, id);
            if (avatarImage == null) {
                break missingId;
            }

            id = R.id.iv_close;
            AppCompatImageView closeButton = ViewBindings.findChildViewById(rootView, id);
            if (closeButton == null) {
                break missingId;
            }

            id = R.id.loading_layout;
            LinearLayout loadingLayout = ViewBindings.findChildViewById(rootView, id);
            if (loadingLayout == null) {
                break missingId;
            }

            id = R.id.phone_guide;
            LinearLayout phoneGuide = ViewBindings.findChildViewById(rootView, id);
            if (phoneGuide == null) {
                break missingId;
            }

            id = R.id.previewCard;
            CardView previewCard = ViewBindings.findChildViewById(rootView, id);
            if (previewCard == null) {
                break missingId;
            }

            id = R.id.previewIV;
            RatioImageView previewImage = ViewBindings.findChildViewById(rootView, id);
            if (previewImage == null) {
                break missingId;
            }

            id = R.id.progress;
            // The Lottie view found here is exposed as progressView, and the layout must declare
            // it as a LottieAnimationView.
            LottieAnimationView progressView = ViewBindings.findChildViewById(rootView, id);
            if (progressView == null) {
                break missingId;
            }

            id = R.id.rv_button;
            RecyclerView buttonList = ViewBindings.findChildViewById(rootView, id);
            if (buttonList == null) {
                break missingId;
            }

            id = R.id.tv_name;
            TextView nameText = ViewBindings.findChildViewById(rootView, id);
            if (nameText == null) {
                break missingId;
            }

            id = R.id.tv_save;
            AppCompatTextView saveText = ViewBindings.findChildViewById(rootView, id);
            if (saveText == null) {
                break missingId;
            }

            id = R.id.vv_background;
            // The background PlayerView is the last lookup, so if it is missing, every earlier
            // view was found.
            PlayerView backgroundPlayer = ViewBindings.findChildViewById(rootView, id);
            if (backgroundPlayer == null) {
                break missingId;
            }

            // Reached only after all sixteen lookups succeed. The root cast requires the layout's
            // top view to be a ConstraintLayout.
            return new PhoneCallDetailBinding((ConstraintLayout) rootView, acceptButton,
                    adLayout, bgMask, declineButton, adContainer, avatarImage, closeButton,
                    loadingLayout, phoneGuide, previewCard, previewImage, progressView, buttonList,
                    nameText, saveText, backgroundPlayer);
        }
        // For example, if tv_save is missing, id still holds R.id.tv_save, and the message ends
        // with its package:type/entry resource name.
        String missingId = rootView.getResources().getResourceName(id);
        // A missing view is reported as NullPointerException, so callers of bind() and inflate()
        // see that exception type.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Private, so the only path to an instance runs through bind()'s null checks. The argument
     * order must match the call in bind() exactly.
     */
    private PhoneCallDetailBinding(@NonNull ConstraintLayout rootLayout,
            @NonNull ImageView acceptButton, @NonNull AdViewLayout adLayout, @NonNull View bgMask,
            @NonNull ImageView declineButton, @NonNull FrameLayout adContainer,
            @NonNull ImageView avatarImage, @NonNull AppCompatImageView closeButton,
            @NonNull LinearLayout loadingLayout, @NonNull LinearLayout phoneGuide,
            @NonNull CardView previewCard, @NonNull RatioImageView previewImage,
            @NonNull LottieAnimationView progressView, @NonNull RecyclerView buttonList,
            @NonNull TextView nameText, @NonNull AppCompatTextView saveText,
            @NonNull PlayerView backgroundPlayer) {
        this.rootLayout = rootLayout;
        this.acceptButton = acceptButton;
        this.adLayout = adLayout;
        this.bgMask = bgMask;
        this.declineButton = declineButton;
        this.adContainer = adContainer;
        this.avatarImage = avatarImage;
        this.closeButton = closeButton;
        this.loadingLayout = loadingLayout;
        this.phoneGuide = phoneGuide;
        this.previewCard = previewCard;
        this.previewImage = previewImage;
        this.progressView = progressView;
        this.buttonList = buttonList;
        this.nameText = nameText;
        this.saveText = saveText;
        this.backgroundPlayer = backgroundPlayer;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        // Returns the ConstraintLayout that bind() cast from the inflated view.
        return rootLayout;
    }
}
