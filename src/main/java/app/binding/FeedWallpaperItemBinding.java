/*
 * Typed data binding for the item_feed_wallpaper layout, exposing its single RatioImageView.
 * inflate forwards root and attachToRoot unchanged to inflateInternal, so attaching behaves as
 * with LayoutInflater.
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

public abstract class FeedWallpaperItemBinding extends ViewDataBinding {
  @NonNull
  public final RatioImageView image;

  protected FeedWallpaperItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RatioImageView image) {
    super(_bindingComponent, _root, _localFieldCount);
    this.image = image;
  }

  @NonNull
  public static FeedWallpaperItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies DataBindingUtil's default component to the deprecated overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FeedWallpaperItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Even with attachToRoot false, a non-null root still supplies the layout parameters of the
    // inflated item.
    return ViewDataBinding.inflateInternal(inflater, R.layout.item_feed_wallpaper, root, attachToRoot, component);
  }
}
