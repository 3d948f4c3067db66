/*
 * Inflates live_wallpaper_more_item into a data-binding object with one exposed child, a
 * RatioImageView, held in the public ratioImage field. inflate supplies the library's default
 * binding component and delegates to inflateWithComponent, which obtains the layout from
 * ViewDataBinding.inflateInternal. Any concrete subclass passes the image view it has located
 * through the protected constructor, and the field keeps that reference for the object's lifetime.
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

public abstract class LiveWallpaperMoreItemBinding extends ViewDataBinding  {
    @NonNull
    public final RatioImageView ratioImage;

    protected LiveWallpaperMoreItemBinding(Object _bindingComponent, View _root,
     int _localFieldCount, RatioImageView ratioImage
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ratioImage = ratioImage;
    }
    @NonNull
    public static LiveWallpaperMoreItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflateWithComponent(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Still reachable without the deprecated call, because the three-argument inflate calls this
     * method with the default component.
     */
    @Deprecated
    @NonNull
    public static LiveWallpaperMoreItemBinding inflateWithComponent(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.live_wallpaper_more_item
        , root, attachToRoot, component);
    }
}
