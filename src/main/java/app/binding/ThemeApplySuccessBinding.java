/*
 * Binds the theme-applied confirmation screen, whose root is a ConstraintLayout with six children.
 * Both inflate overloads expand activity_theme_apply_success, attach it only on request, and hand
 * the root to bind. bind finds the children in a fixed order: fl_ad, iv_close, iv_success,
 * tv_continue, tv_success, then v_top_bar. The first one missing throws a NullPointerException
 * naming its id; otherwise the root is cast and all six go to the private constructor.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.halokeyboard.led.theme.rgb.R;

public final class ThemeApplySuccessBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * The view with id R.id.fl_ad is cast to CardView.
     */
    @NonNull
    public final CardView flAd;

    @NonNull
    public final AppCompatImageView ivClose;

    @NonNull
    public final AppCompatImageView ivSuccess;

    @NonNull
    public final AppCompatTextView tvContinue;

    @NonNull
    public final AppCompatTextView tvSuccess;

    /**
     * Kept as a plain View, so its lookup needs no cast and cannot fail on type.
     */
    @NonNull
    public final View vTopBar;

    private ThemeApplySuccessBinding(@NonNull ConstraintLayout rootView, @NonNull CardView flAd,
            @NonNull AppCompatImageView ivClose, @NonNull AppCompatImageView ivSuccess,
            @NonNull AppCompatTextView tvContinue, @NonNull AppCompatTextView tvSuccess,
            @NonNull View vTopBar) {
        this.rootView = rootView;
        this.flAd = flAd;
        this.ivClose = ivClose;
        this.ivSuccess = ivSuccess;
        this.tvContinue = tvContinue;
        this.tvSuccess = tvSuccess;
        this.vTopBar = vTopBar;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ThemeApplySuccessBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ThemeApplySuccessBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false here, and addView is called separately so bind gets the layout
        // root; a true flag with a null parent throws at addView.
        View root = inflater.inflate(R.layout.activity_theme_apply_success, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ThemeApplySuccessBinding bind(@NonNull View rootView) {
        int id;
        // Each null lookup breaks out of this block, leaving id set to the view that was missing.
        missingId: {
            id = R.id.fl_ad;
            CardView flAd = (CardView) ViewBindings.findChildViewById(rootView, id);
            if (flAd == null) {
                break missingId;
            }
            id = R.id.iv_close;
            AppCompatImageView ivClose = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
            if (ivClose == null) {
                break missingId;
            }
            id = R.id.iv_success;
            AppCompatImageView ivSuccess = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
            if (ivSuccess == null) {
                break missingId;
            }
            id = R.id.tv_continue;
            AppCompatTextView tvContinue = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
            if (tvContinue == null) {
                break missingId;
            }
            id = R.id.tv_success;
            AppCompatTextView tvSuccess = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
            if (tvSuccess == null) {
                break missingId;
            }
            id = R.id.v_top_bar;
            // Unlike the other lookups this one is not cast, so any view type with id v_top_bar is
            // accepted.
            View vTopBar = ViewBindings.findChildViewById(rootView, id);
            if (vTopBar == null) {
                break missingId;
            }

            // The root is cast only after all six lookups succeed; a root that is not a
            // ConstraintLayout throws a ClassCastException here.
            return new ThemeApplySuccessBinding((ConstraintLayout) rootView, flAd, ivClose,
                    ivSuccess, tvContinue, tvSuccess, vTopBar);
        }
        // For example, a missing tv_continue leaves id set to R.id.tv_continue, and the message
        // ends with that resource's name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
