/*
 * Abstract data-binding class for the item_photo_shuffle_wallpaper layout, exposing one
 * RatioImageView. Both inflate overloads end in ViewDataBinding.inflateInternal, which returns the
 * binding that the data binding runtime has mapped to that layout id. The concrete subclass
 * supplies the image view through the protected constructor.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.halokeyboard.led.theme.rgb.R;
import com.bralerix.widget.RatioImageView;

public abstract class ItemGalriLiaWallpaperBinding extends ViewDataBinding {
    @NonNull
    public final RatioImageView galriLiaImage;

    /**
     * Passes the component, root and local field count to ViewDataBinding and keeps the image view
     * that the subclass extracted.
     */
    protected ItemGalriLiaWallpaperBinding(Object _bindingComponent, View _root,
            int _localFieldCount, RatioImageView galriLiaImage) {
        super(_bindingComponent, _root, _localFieldCount);
        this.galriLiaImage = galriLiaImage;
    }

    @NonNull
    public static ItemGalriLiaWallpaperBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the process-wide default binding component, which is null unless one has been set
        // through DataBindingUtil.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ItemGalriLiaWallpaperBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The layout resource is item_photo_shuffle_wallpaper, whose name differs from the class
        // name; the return type is inferred from the declared result.
        return ViewDataBinding.inflateInternal(inflater, R.layout.item_photo_shuffle_wallpaper, root, attachToRoot, component);
    }
}
