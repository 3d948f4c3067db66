/*
 * Binds the wallpaper home title layout, which exposes no child views, only its ConstraintLayout
 * root. inflate() builds the view without attaching it, adds it to the parent when asked, and
 * bind() null-checks and casts the root.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.halokeyboard.led.theme.rgb.R;

import java.util.Objects;
import androidx.viewbinding.ViewBinding;

public final class WallpaperHomeTitleBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout rootLayout;

    @NonNull
    public static WallpaperHomeTitleBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach is false so the layout root, not the parent, is returned. A true attachToParent
        // requires a non-null parent.
        View root = inflater.inflate(R.layout.wallpaper_home_title, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static WallpaperHomeTitleBinding bind(@NonNull View rootView) {
        // Casting null succeeds, so without this check a null root would be stored silently.
        Objects.requireNonNull(rootView, "rootView");

        // Throws ClassCastException if the root is not a ConstraintLayout.
        return new WallpaperHomeTitleBinding((ConstraintLayout) rootView);
    }

    private WallpaperHomeTitleBinding(@NonNull ConstraintLayout rootLayout) {
        this.rootLayout = rootLayout;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }
}
