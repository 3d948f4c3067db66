/*
 * Gives typed access to the wallpaper detail screen, a ConstraintLayout root whose children are
 * found by id and stored in public final fields. inflate builds the tree from
 * wallpaper_detail_activity and calls bind. bind checks eleven ids in a fixed order and throws a
 * NullPointerException naming the first one absent. One of them is an included layout that bind
 * hands to GemsEntryBinding.bind. The result therefore nests that binding in gemsEntry, and a view
 * missing inside the gems entry surfaces as that class's own exception.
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

public final class WallpaperDetailBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Holds the stub itself. ViewStub.inflate replaces the stub in the hierarchy, so after that
     * call this reference is no longer in the tree.
     */
    @NonNull
    public final ViewStub abViewStub;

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

    @NonNull
    public final View contentMask;

    @NonNull
    public final TextView contentReport;

    /**
     * A nested binding rather than a view; its getRoot returns the view found under
     * includeGemsEntry.
     */
    @NonNull
    public final GemsEntryBinding gemsEntry;

    @NonNull
    public final ImageView previewBackground;

    @NonNull
    public final ImageView wallpaperBlur;

    private WallpaperDetailBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull ViewStub abViewStub,
            @NonNull ImageView contentArrow,
            @NonNull TextView contentAuthor,
            @NonNull TextView contentBlock,
            @NonNull ImageView contentInfo,
            @NonNull LinearLayout contentLayout,
            @NonNull View contentMask,
            @NonNull TextView contentReport,
            @NonNull GemsEntryBinding gemsEntry,
            @NonNull ImageView previewBackground,
            @NonNull ImageView wallpaperBlur) {
        this.rootView = rootView;
        this.abViewStub = abViewStub;
        this.contentArrow = contentArrow;
        this.contentAuthor = contentAuthor;
        this.contentBlock = contentBlock;
        this.contentInfo = contentInfo;
        this.contentLayout = contentLayout;
        this.contentMask = contentMask;
        this.contentReport = contentReport;
        this.gemsEntry = gemsEntry;
        this.previewBackground = previewBackground;
        this.wallpaperBlur = wallpaperBlur;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static WallpaperDetailBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is passed, and attachToParent false means the null parent is never touched.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static WallpaperDetailBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach is always false at inflation and is handled by addView, so bind sees the same
        // root whether or not it was attached. attachToParent true with a null parent throws at
        // addView.
        View root = inflater.inflate(R.layout.wallpaper_detail_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static WallpaperDetailBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // Each id is assigned before its lookup, so a break always leaves the id of the view
            // that was not found.
            id = R.id.ab_view_stub;
            ViewStub abViewStub = (ViewStub) ViewBindings.findChildViewById(rootView, id);
            if (abViewStub == null) {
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
            View contentMask = ViewBindings.findChildViewById(rootView, id);
            if (contentMask == null) {
                break missingId;
            }

            id = R.id.content_report;
            TextView contentReport = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (contentReport == null) {
                break missingId;
            }

            id = R.id.includeGemsEntry;
            // The included layout's root is looked up as a plain View and then bound separately.
            View gemsEntry = ViewBindings.findChildViewById(rootView, id);
            if (gemsEntry == null) {
                break missingId;
            }
            // Runs before previewBg and wallpaper_blur are checked. A gems entry missing one of
            // its own children therefore throws from GemsEntryBinding.bind with that child's id,
            // even if later views here are also absent.
            GemsEntryBinding binding_gemsEntry = GemsEntryBinding.bind(gemsEntry);

            id = R.id.previewBg;
            ImageView previewBackground = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (previewBackground == null) {
                break missingId;
            }

            id = R.id.wallpaper_blur;
            ImageView wallpaperBlur = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (wallpaperBlur == null) {
                break missingId;
            }

            // Reached only when every lookup succeeded; the root is cast to ConstraintLayout last.
            return new WallpaperDetailBinding((ConstraintLayout) rootView, abViewStub,
                    contentArrow, contentAuthor, contentBlock, contentInfo, contentLayout,
                    contentMask, contentReport, binding_gemsEntry, previewBackground, wallpaperBlur
            );
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
