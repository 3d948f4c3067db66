/*
 * Abstract data-binding type for a "more" wallpaper item exposing only a preview image. Both
 * inflate() overloads end in inflateInternal() with the static_wallpaper_more_item layout, and a
 * subclass supplies the image through the constructor.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.halokeyboard.led.theme.rgb.R;

public abstract class StaticWallpaperMoreItemBinding extends ViewDataBinding {
    @androidx.annotation.NonNull
    public final com.bralerix.widget.RatioImageView previewImage;

    /**
     * The count goes to ViewDataBinding; the image is stored as given.
     */
    protected StaticWallpaperMoreItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                             com.bralerix.widget.RatioImageView previewImage) {
        super(_bindingComponent, _root, _localFieldCount);
        this.previewImage = previewImage;
    }

    @androidx.annotation.NonNull
    public static StaticWallpaperMoreItemBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the component from DataBindingUtil.getDefaultComponent(); root and attachToRoot pass straight
        // through.
        return inflate(inflater, root, attachToRoot,
                DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @androidx.annotation.NonNull
    public static StaticWallpaperMoreItemBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // With attachToRoot false, root only supplies layout parameters and the inflated view is
        // returned unattached.
        return inflateInternal(inflater, R.layout.static_wallpaper_more_item, root, attachToRoot, component);
    }
}
