/*
 * Binds a wallpaper icon layout whose ConstraintLayout root holds two images. There is no inflate
 * method, so callers pass an already inflated root. bind finds previewIV, casts the root, then
 * finds unlock_wallpaper_icon, exposing the root both as getRoot and as rootLayoutCopy. The first
 * missing id throws a NullPointerException naming it.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.halokeyboard.led.theme.rgb.R;

public final class UnlockWallpaperIconBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Bound to id R.id.previewIV as a plain ImageView; the lookup is scoped to this root, so other
     * layouts that reuse the id do not interfere.
     */
    @NonNull
    public final ImageView preview;

    /**
     * The same object as rootView, exposed publicly while rootView stays private.
     */
    @NonNull
    public final ConstraintLayout rootLayoutCopy;

    @NonNull
    public final ImageView unlockWallpaperIcon;

    private UnlockWallpaperIconBinding(@NonNull ConstraintLayout rootView,
            @NonNull ImageView preview, @NonNull ConstraintLayout rootLayoutCopy,
            @NonNull ImageView unlockWallpaperIcon) {
        this.rootView = rootView;
        this.preview = preview;
        this.rootLayoutCopy = rootLayoutCopy;
        this.unlockWallpaperIcon = unlockWallpaperIcon;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static UnlockWallpaperIconBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.previewIV;
            ImageView preview = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (preview == null) {
                break missingId;
            }

            // This cast runs between the two lookups, so a root that is not a ConstraintLayout
            // throws a ClassCastException before unlock_wallpaper_icon is checked.
            ConstraintLayout rootLayoutCopy = (ConstraintLayout) rootView;

            id = R.id.unlock_wallpaper_icon;
            ImageView unlockWallpaperIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (unlockWallpaperIcon == null) {
                break missingId;
            }

            // rootView and rootLayoutCopy receive the same object.
            return new UnlockWallpaperIconBinding((ConstraintLayout) rootView, preview, rootLayoutCopy, unlockWallpaperIcon);
        }
        // For example, a missing unlock_wallpaper_icon leaves id set to that resource, so the
        // message names it.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
