/*
 * Inflates or wraps the gravity wallpaper screen and keeps nine child views, a ViewStub and a
 * nested binding for an included layout in final fields. inflate can attach the root to a parent
 * and then calls bind. bind looks up each id in field order and builds GemsEntryBinding on the
 * included root. It then either returns the binding or throws a NullPointerException naming the
 * first missing id.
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

public final class WallpaperGravityBinding implements ViewBinding {
    /**
     * Holds the stub itself. Once the stub is inflated it removes itself from the hierarchy, and
     * this field still points at the detached stub, not at the inflated view.
     */
    @NonNull public final ViewStub abViewStub;
    @NonNull public final ImageView contentArrow;
    @NonNull public final TextView contentAuthor;
    @NonNull public final TextView contentBlock;
    @NonNull public final ImageView contentInfo;
    @NonNull public final LinearLayout contentLayout;
    @NonNull public final View contentMask;
    @NonNull public final TextView contentReport;
    @NonNull public final GemsEntryBinding includeGemsEntry;
    @NonNull public final ImageView wallpaperBg;
    @NonNull public final ImageView wallpaperBlur;
    @NonNull private final ConstraintLayout rootView;

    private WallpaperGravityBinding(@NonNull ConstraintLayout rootView,
            @NonNull ViewStub abViewStub, @NonNull ImageView contentArrow,
            @NonNull TextView contentAuthor, @NonNull TextView contentBlock,
            @NonNull ImageView contentInfo, @NonNull LinearLayout contentLayout,
            @NonNull View contentMask, @NonNull TextView contentReport,
            @NonNull GemsEntryBinding includeGemsEntry, @NonNull ImageView wallpaperBg,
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
        this.includeGemsEntry = includeGemsEntry;
        this.wallpaperBg = wallpaperBg;
        this.wallpaperBlur = wallpaperBlur;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static WallpaperGravityBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent and no attach, so the root gets no layout params from a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static WallpaperGravityBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false, so bind receives the inflated root even when a parent is given.
        // Attaching happens through addView, which throws a NullPointerException when parent is
        // null and attachToParent is true.
        View root = inflater.inflate(R.layout.activity_wallpaper_gravity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static WallpaperGravityBinding bind(@NonNull View rootView) {
        // On the first missing view, break out with its id for the error message.
        int id;
        missingId: {
            id = R.id.ab_view_stub;
            // If bind runs after the stub has been inflated, the stub has left the tree and this
            // lookup cannot return it.
            ViewStub abViewStub = ViewBindings.findChildViewById(rootView, id);
            if (abViewStub == null) {
                break missingId;
            }

            // These content_* ids match the ones IconDetailBinding looks up, but each binding
            // searches only the root it is given.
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
            // A plain View type: any view class with this id passes.
            View contentMask = ViewBindings.findChildViewById(rootView, id);
            if (contentMask == null) {
                break missingId;
            }

            id = R.id.content_report;
            TextView contentReport = ViewBindings.findChildViewById(rootView, id);
            if (contentReport == null) {
                break missingId;
            }

            id = R.id.includeGemsEntry;
            View includeGemsEntry = ViewBindings.findChildViewById(rootView, id);
            if (includeGemsEntry == null) {
                break missingId;
            }
            // The included root goes to GemsEntryBinding.bind before wallpaper_bg and
            // wallpaper_blur are checked. Lookups inside the included layout therefore run even
            // when a later id here turns out to be missing.
            GemsEntryBinding binding_includeGemsEntry = GemsEntryBinding.bind(includeGemsEntry);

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

            // The ConstraintLayout cast happens only here, after every lookup. A different root
            // class raises a ClassCastException rather than the missing-id message.
            return new WallpaperGravityBinding((ConstraintLayout) rootView, abViewStub,
                    contentArrow, contentAuthor, contentBlock, contentInfo, contentLayout,
                    contentMask, contentReport, binding_includeGemsEntry, wallpaperBg,
                    wallpaperBlur);
        }
        // Example: if includeGemsEntry is absent, the first eight lookups pass, id is left at
        // includeGemsEntry, and the message names it. wallpaper_bg and wallpaper_blur are never
        // checked.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
