/*
 * Binds the theme wallpaper detail screen: a ConstraintLayout root with fifteen bound entries,
 * including an ad area, a content panel, a tab bar with a ViewPager2, and an included gems-entry
 * layout. inflate expands activity_theme_wallpaper_detail, attaches it only on request, and calls
 * bind. bind looks up the ids in a fixed order, and the included layout is wrapped in a nested
 * GemsEntryBinding. The first missing id throws a NullPointerException naming it; otherwise the
 * root is cast and all entries go to the private constructor.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.halokeyboard.led.theme.rgb.R;
import com.bralerix.widget.AdViewLayout;

public final class ThemeWallpaperDetailBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final AdViewLayout adLayout;

    @NonNull
    public final ImageView contentArrow;

    @NonNull
    public final TextView contentAuthor;

    @NonNull
    public final TextView contentBlock;

    @NonNull
    public final ImageView contentInfo;

    @NonNull
    public final LinearLayout contentLayout;

    /**
     * Kept as a plain View, so any view type with id content_mask is accepted.
     */
    @NonNull
    public final View contentMask;

    @NonNull
    public final TextView contentReport;

    /**
     * The view with id R.id.fl_ad_container is cast to CardView here, while AdUnlockBinding
     * expects the same id to be a FrameLayout; each cast applies only to its own layout.
     */
    @NonNull
    public final CardView flAdContainer;

    /**
     * The view with id R.id.fl_navigation is cast to ImageView.
     */
    @NonNull
    public final ImageView flNavigation;

    /**
     * A nested binding built from the included view with id R.id.includeGemsEntry, not a view
     * itself.
     */
    @NonNull
    public final GemsEntryBinding includeGemsEntry;

    @NonNull
    public final AppCompatImageView ivBack;

    @NonNull
    public final TabLayout tabTheme;

    @NonNull
    public final TextView tvAdLoading;

    /**
     * The pager that tabTheme sits beside; this class does not connect the two.
     */
    @NonNull
    public final ViewPager2 vpTheme;

    /**
     * Private, so instances come only from bind after all fifteen entries are non-null.
     */
    private ThemeWallpaperDetailBinding(@NonNull ConstraintLayout rootView,
            @NonNull AdViewLayout adLayout, @NonNull ImageView contentArrow,
            @NonNull TextView contentAuthor, @NonNull TextView contentBlock,
            @NonNull ImageView contentInfo, @NonNull LinearLayout contentLayout,
            @NonNull View contentMask, @NonNull TextView contentReport,
            @NonNull CardView flAdContainer, @NonNull ImageView flNavigation,
            @NonNull GemsEntryBinding includeGemsEntry, @NonNull AppCompatImageView ivBack,
            @NonNull TabLayout tabTheme, @NonNull TextView tvAdLoading,
            @NonNull ViewPager2 vpTheme) {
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
        this.includeGemsEntry = includeGemsEntry;
        this.ivBack = ivBack;
        this.tabTheme = tabTheme;
        this.tvAdLoading = tvAdLoading;
        this.vpTheme = vpTheme;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ThemeWallpaperDetailBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes a null parent and false, so the view is never attached and no parent layout
        // params apply.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ThemeWallpaperDetailBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so bind gets the layout root; if attachToParent is true, parent
        // must not be null or addView throws.
        View root = inflater.inflate(R.layout.activity_theme_wallpaper_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ThemeWallpaperDetailBinding bind(@NonNull View rootView) {
        int id;
        // Each null lookup breaks out of this block. For example, a missing content_mask leaves id
        // set to R.id.content_mask, and the message below names that resource.
        missingId: {
            id = R.id.ad_layout;
            AdViewLayout adLayout = (AdViewLayout) ViewBindings.findChildViewById(rootView, id);
            if (adLayout == null) {
                break missingId;
            }
            id = R.id.content_arrow;
            ImageView contentArrow = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (contentArrow == null) {
                break missingId;
            }
            id = R.id.content_author;
            TextView contentAuthor = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (contentAuthor == null) {
                break missingId;
            }
            id = R.id.content_block;
            TextView contentBlock = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (contentBlock == null) {
                break missingId;
            }
            id = R.id.content_info;
            ImageView contentInfo = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (contentInfo == null) {
                break missingId;
            }
            id = R.id.content_layout;
            LinearLayout contentLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }
            id = R.id.content_mask;
            // No cast is applied here, matching the plain View field.
            View contentMask = ViewBindings.findChildViewById(rootView, id);
            if (contentMask == null) {
                break missingId;
            }
            id = R.id.content_report;
            TextView contentReport = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (contentReport == null) {
                break missingId;
            }
            id = R.id.fl_ad_container;
            CardView flAdContainer = (CardView) ViewBindings.findChildViewById(rootView, id);
            if (flAdContainer == null) {
                break missingId;
            }
            id = R.id.fl_navigation;
            ImageView flNavigation = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (flNavigation == null) {
                break missingId;
            }
            id = R.id.includeGemsEntry;
            // The include root is fetched as a View and wrapped right after the null check.
            View includeGemsEntry = ViewBindings.findChildViewById(rootView, id);
            if (includeGemsEntry == null) {
                break missingId;
            }
            // The nested bind runs in the middle of the sequence, so if a child of the included
            // layout is missing, its exception is thrown before iv_back and the later ids are
            // checked.
            GemsEntryBinding binding_includeGemsEntry = GemsEntryBinding.bind(includeGemsEntry);
            id = R.id.iv_back;
            AppCompatImageView ivBack = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
            if (ivBack == null) {
                break missingId;
            }
            id = R.id.tab_theme;
            TabLayout tabTheme = (TabLayout) ViewBindings.findChildViewById(rootView, id);
            if (tabTheme == null) {
                break missingId;
            }
            id = R.id.tv_ad_loading;
            TextView tvAdLoading = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvAdLoading == null) {
                break missingId;
            }
            id = R.id.vp_theme;
            ViewPager2 vpTheme = (ViewPager2) ViewBindings.findChildViewById(rootView, id);
            if (vpTheme == null) {
                break missingId;
            }

            // The root is cast only after all fifteen lookups succeed, so a root of another type
            // throws a ClassCastException here.
            return new ThemeWallpaperDetailBinding((ConstraintLayout) rootView, adLayout,
                    contentArrow, contentAuthor, contentBlock, contentInfo, contentLayout,
                    contentMask, contentReport, flAdContainer, flNavigation, binding_includeGemsEntry,
                    ivBack, tabTheme, tvAdLoading, vpTheme);
        }
        // id still holds the last attempted id, which is always the one that returned null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
