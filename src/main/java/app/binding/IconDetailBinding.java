/*
 * Inflates or wraps the icon detail screen and keeps twelve child views, plus a nested binding for
 * an included layout, in final fields. inflate can attach the new root to a parent and then hands
 * it to bind. bind looks up each id in a fixed order. It either builds the binding or throws a
 * NullPointerException naming the first missing id. The root must be a ConstraintLayout, which
 * only the cast at the end checks. Every field is set once in the constructor and never changes.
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
import androidx.constraintlayout.widget.ConstraintLayout;

import com.halokeyboard.led.theme.rgb.R;
import com.bralerix.widget.AdViewLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class IconDetailBinding implements ViewBinding {
    @NonNull public final AdViewLayout adLayout;
    @NonNull public final ImageView contentArrow;
    @NonNull public final TextView contentAuthor;
    @NonNull public final TextView contentBlock;
    @NonNull public final ImageView contentInfo;
    @NonNull public final LinearLayout contentLayout;
    @NonNull public final View contentMask;
    @NonNull public final TextView contentReport;
    @NonNull public final FrameLayout flAdContainer;
    @NonNull public final ImageView flNavigation;
    @NonNull public final FrameLayout fragmentContainer;
    /**
     * Holds the binding built over the included layout's root, not the view itself; reach that
     * layout's children through it.
     */
    @NonNull public final GemsEntryBinding includeGemsEntry;
    @NonNull public final AppCompatImageView ivBack;
    @NonNull private final ConstraintLayout rootView;

    private IconDetailBinding(@NonNull ConstraintLayout rootView, @NonNull AdViewLayout adLayout,
            @NonNull ImageView contentArrow, @NonNull TextView contentAuthor,
            @NonNull TextView contentBlock, @NonNull ImageView contentInfo,
            @NonNull LinearLayout contentLayout, @NonNull View contentMask,
            @NonNull TextView contentReport, @NonNull FrameLayout flAdContainer,
            @NonNull ImageView flNavigation, @NonNull FrameLayout fragmentContainer,
            @NonNull GemsEntryBinding includeGemsEntry, @NonNull AppCompatImageView ivBack) {
        this.rootView = rootView;
        this.adLayout = adLayout;
        this.contentArrow = contentArrow;
        this.contentAuthor = contentAuthor;
        this.contentBlock = contentBlock;
        this.contentInfo = contentInfo;
        this.contentLayout = contentLayout;
        this.contentMask = contentMask;
        this.contentReport = contentReport;
        this.flAdContainer = flAdContainer;
        this.flNavigation = flNavigation;
        this.fragmentContainer = fragmentContainer;
        this.includeGemsEntry = includeGemsEntry;
        this.ivBack = ivBack;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static IconDetailBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root gets no layout params from a container and is not
        // attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static IconDetailBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false here in every case. The parent is passed only so the root gets
        // matching layout params. Attaching is done by addView below, so bind receives the
        // inflated root and not the parent.
        View root = inflater.inflate(R.layout.icon_detail_activity, parent, false);
        if (attachToParent) {
            // A null parent with attachToParent true throws a NullPointerException here.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static IconDetailBinding bind(@NonNull View rootView) {
        // On the first missing view, break out with its id for the error message.
        int id;
        missingId: {
            id = R.id.ad_layout;
            // Lookups run in field order. Each one breaks out on null, so only one missing id is
            // reported even when several are absent.
            AdViewLayout adLayout = ViewBindings.findChildViewById(rootView, id);
            if (adLayout == null) {
                break missingId;
            }

            id = R.id.content_arrow;
            ImageView contentArrow = ViewBindings.findChildViewById(rootView, id);
            if (contentArrow == null) {
                break missingId;
            }

            id = R.id.content_author;
            TextView contentAuthor = ViewBindings.findChildViewById(rootView, id);
            if (contentAuthor == null) {
                break missingId;
            }

            id = R.id.content_block;
            TextView contentBlock = ViewBindings.findChildViewById(rootView, id);
            if (contentBlock == null) {
                break missingId;
            }

            id = R.id.content_info;
            ImageView contentInfo = ViewBindings.findChildViewById(rootView, id);
            if (contentInfo == null) {
                break missingId;
            }

            id = R.id.content_layout;
            LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }

            id = R.id.content_mask;
            // contentMask is typed as a plain View, so any view class with this id passes the
            // lookup.
            View contentMask = ViewBindings.findChildViewById(rootView, id);
            if (contentMask == null) {
                break missingId;
            }

            id = R.id.content_report;
            TextView contentReport = ViewBindings.findChildViewById(rootView, id);
            if (contentReport == null) {
                break missingId;
            }

            id = R.id.fl_ad_container;
            FrameLayout flAdContainer = ViewBindings.findChildViewById(rootView, id);
            if (flAdContainer == null) {
                break missingId;
            }

            id = R.id.fl_navigation;
            ImageView flNavigation = ViewBindings.findChildViewById(rootView, id);
            if (flNavigation == null) {
                break missingId;
            }

            id = R.id.fragmentContainer;
            FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
            if (fragmentContainer == null) {
                break missingId;
            }

            id = R.id.includeGemsEntry;
            // Only the included layout's root is found here. GemsEntryBinding.bind does any
            // lookups inside it, and this method does not check them.
            View includeGemsEntry = ViewBindings.findChildViewById(rootView, id);
            if (includeGemsEntry == null) {
                break missingId;
            }
            GemsEntryBinding binding_includeGemsEntry = GemsEntryBinding.bind(includeGemsEntry);

            id = R.id.iv_back;
            AppCompatImageView ivBack = ViewBindings.findChildViewById(rootView, id);
            if (ivBack == null) {
                break missingId;
            }

            // The root is cast only after every lookup succeeds. A root that is not a
            // ConstraintLayout fails here with a ClassCastException rather than the missing-id
            // message.
            return new IconDetailBinding((ConstraintLayout) rootView, adLayout, contentArrow,
                    contentAuthor, contentBlock, contentInfo, contentLayout, contentMask,
                    contentReport, flAdContainer, flNavigation, fragmentContainer,
                    binding_includeGemsEntry, ivBack);
        }
        // Example: if content_mask is absent, the six lookups before it succeed, id is left at
        // content_mask, and the message names it. The views after it are never checked.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
