/*
 * Binds a static-wallpaper card layout with a CardView root and two image children. inflate
 * expands home_static_wallpaper without attaching it, adds it to the parent only on request, and
 * then calls bind. bind finds previewIV and then wallpaper_icon inside that root. The first one
 * missing throws a NullPointerException naming its resource, and the root is cast only after both
 * are found.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.halokeyboard.led.theme.rgb.R;
import com.bralerix.widget.RatioImageView;

public final class HomeStaticWallpaperBinding implements ViewBinding {
    @NonNull
    private final CardView rootView;

    /**
     * Bound to id R.id.previewIV and cast to RatioImageView, so a plain ImageView with that id
     * throws a ClassCastException.
     */
    @NonNull
    public final RatioImageView preview;

    @NonNull
    public final ImageView wallpaperIcon;

    private HomeStaticWallpaperBinding(@NonNull CardView rootView,
            @NonNull RatioImageView preview, @NonNull ImageView wallpaperIcon) {
        this.rootView = rootView;
        this.preview = preview;
        this.wallpaperIcon = wallpaperIcon;
    }

    @Override
    @NonNull
    public CardView getRoot() {
        return rootView;
    }

    @NonNull
    public static HomeStaticWallpaperBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The view is added to the parent by hand after inflation, so bind always receives the
        // card root; a true flag with a null parent throws at addView.
        View root = inflater.inflate(R.layout.home_static_wallpaper, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static HomeStaticWallpaperBinding bind(@NonNull View rootView) {
        int id;
        // Any lookup that returns null breaks out of this block to the error path below, with id
        // still set to the failed id.
        missingId: {
            id = R.id.previewIV;
            RatioImageView preview = (RatioImageView) ViewBindings.findChildViewById(rootView, id);
            if (preview == null) {
                break missingId;
            }
            id = R.id.wallpaper_icon;
            ImageView wallpaperIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (wallpaperIcon == null) {
                break missingId;
            }

            // The cast to CardView happens last, so a root of any other type fails here with a
            // ClassCastException.
            return new HomeStaticWallpaperBinding((CardView) rootView, preview, wallpaperIcon);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
