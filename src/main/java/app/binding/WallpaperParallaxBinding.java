/*
 * Gives typed access to the views of activity_wallpaper_parallax, whose root is a
 * ConstraintLayout. Both inflate variants inflate the layout without attaching it, optionally add
 * it to a parent, then call bind. bind looks up each required child by id in a fixed order and
 * binds the included gems-entry layout through GemsEntryBinding.bind. It then builds the holder
 * from all of these, or throws a NullPointerException naming the first id that returned null.
 * Apart from these final view references the holder keeps no state.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.halokeyboard.led.theme.rgb.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * A view Binding class for activity interface
 * layout/activity_wallpaper_parallax.xml.
 */
public final class WallpaperParallaxBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Found by the id ab_view_stub, so the field name and the id differ. It stores the stub
     * itself. When a ViewStub is inflated it removes itself from the hierarchy, so after that this
     * reference no longer points at a view inside the layout.
     */
    @NonNull
    public final ViewStub adContainer;

    /**
     * This field and the ones through report are found by ids with a content_ prefix that the
     * field names drop: content_arrow here, and content_report for report.
     */
    @NonNull
    public final ImageView arrow;

    @NonNull
    public final TextView author;

    @NonNull
    public final TextView block;

    @NonNull
    public final ImageView info;

    @NonNull
    public final LinearLayout contentLayout;

    @NonNull
    public final View contentMask;

    @NonNull
    public final TextView report;

    /**
     * Holds the binding of the included layout rather than a plain view, so the include's children
     * are reached through this object.
     */
    @NonNull
    public final GemsEntryBinding includeGemsEntry;

    @NonNull
    public final ImageView ivWallpaperGuide;

    /**
     * wallpaperBg and wallpaperBlur are both ImageViews, found by wallpaper_bg and wallpaper_blur.
     * Only their ids tell them apart.
     */
    @NonNull
    public final ImageView wallpaperBg;

    @NonNull
    public final ImageView wallpaperBlur;

    /**
     * A nested ConstraintLayout found by wallpaper_guide_layout; it is not the same object as
     * rootView.
     */
    @NonNull
    public final ConstraintLayout wallpaperGuideLayout;

    /**
     * Private, so instances come only from bind, which passes a non-null view for every parameter.
     */
    private WallpaperParallaxBinding(
        @NonNull ConstraintLayout rootView,
        @NonNull ViewStub adContainer,
        @NonNull ImageView arrow,
        @NonNull TextView author,
        @NonNull TextView block,
        @NonNull ImageView info,
        @NonNull LinearLayout contentLayout,
        @NonNull View contentMask,
        @NonNull TextView report,
        @NonNull GemsEntryBinding includeGemsEntry,
        @NonNull ImageView ivWallpaperGuide,
        @NonNull ImageView wallpaperBg,
        @NonNull ImageView wallpaperBlur,
        @NonNull ConstraintLayout wallpaperGuideLayout) {
        this.rootView = rootView;
        this.adContainer = adContainer;
        this.arrow = arrow;
        this.author = author;
        this.block = block;
        this.info = info;
        this.contentLayout = contentLayout;
        this.contentMask = contentMask;
        this.report = report;
        this.includeGemsEntry = includeGemsEntry;
        this.ivWallpaperGuide = ivWallpaperGuide;
        this.wallpaperBg = wallpaperBg;
        this.wallpaperBlur = wallpaperBlur;
        this.wallpaperGuideLayout = wallpaperGuideLayout;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Neither gives a parent nor attaches; the caller places the returned root itself.
     */
    @NonNull
    public static WallpaperParallaxBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static WallpaperParallaxBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating detached keeps the returned view as the layout root. If attachToParent is true
        // and parent is null, addView throws NullPointerException.
        View root = inflater.inflate(R.layout.activity_wallpaper_parallax, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * rootView must be a ConstraintLayout. The cast happens only in the final constructor call, so
     * a wrong root type throws ClassCastException after every lookup has succeeded.
     */
    @NonNull
    public static WallpaperParallaxBinding bind(@NonNull View rootView) {
        // Each required child is looked up in turn; the first missing one leaves the block.
        int id;
        // Example: if content_block is absent, id still holds R.id.content_block when the break
        // runs. The exception then names it, and the later children are never looked up.
        missingId: {
            id = R.id.ab_view_stub;
            ViewStub adContainer = ViewBindings.findChildViewById(rootView, id);
            if (adContainer == null) {
                break missingId;
            }

            id = R.id.content_arrow;
            ImageView arrow = ViewBindings.findChildViewById(rootView, id);
            if (arrow == null) {
                break missingId;
            }

            id = R.id.content_author;
            TextView author = ViewBindings.findChildViewById(rootView, id);
            if (author == null) {
                break missingId;
            }

            id = R.id.content_block;
            TextView block = ViewBindings.findChildViewById(rootView, id);
            if (block == null) {
                break missingId;
            }

            id = R.id.content_info;
            ImageView info = ViewBindings.findChildViewById(rootView, id);
            if (info == null) {
                break missingId;
            }

            id = R.id.content_layout;
            LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }

            id = R.id.content_mask;
            View contentMask = ViewBindings.findChildViewById(rootView, id);
            if (contentMask == null) {
                break missingId;
            }

            id = R.id.content_report;
            TextView report = ViewBindings.findChildViewById(rootView, id);
            if (report == null) {
                break missingId;
            }

            id = R.id.includeGemsEntry;
            View includeGemsEntry = ViewBindings.findChildViewById(rootView, id);
            if (includeGemsEntry == null) {
                break missingId;
            }
            // The included root is found here and then bound; lookups for its own children happen
            // inside GemsEntryBinding.bind.
            GemsEntryBinding binding_includeGemsEntry = GemsEntryBinding.bind(includeGemsEntry);

            id = R.id.iv_wallpaper_guide;
            ImageView ivWallpaperGuide = ViewBindings.findChildViewById(rootView, id);
            if (ivWallpaperGuide == null) {
                break missingId;
            }

            id = R.id.wallpaper_bg;
            ImageView wallpaperBg = ViewBindings.findChildViewById(rootView, id);
            if (wallpaperBg == null) {
                break missingId;
            }

            id = R.id.wallpaper_blur;
            ImageView wallpaperBlur = ViewBindings.findChildViewById(rootView, id);
            if (wallpaperBlur == null) {
                break missingId;
            }

            id = R.id.wallpaper_guide_layout;
            ConstraintLayout wallpaperGuideLayout = ViewBindings.findChildViewById(rootView, id);
            if (wallpaperGuideLayout == null) {
                break missingId;
            }

            // Arguments must follow the constructor's order. Several share a type (three
            // TextViews, several ImageViews), so a swap would still compile but would assign the
            // wrong views.
            return new WallpaperParallaxBinding((ConstraintLayout) rootView, adContainer, arrow,
                author, block, info, contentLayout, contentMask, report, binding_includeGemsEntry,
                ivWallpaperGuide, wallpaperBg, wallpaperBlur, wallpaperGuideLayout);
        }
        // Reached only after a break. getResourceName returns the id in package:type/entry form,
        // for example ending in id/content_mask when that view is missing.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
