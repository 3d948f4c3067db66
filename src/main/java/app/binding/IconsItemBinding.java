/*
 * Data-binding class for the icons_item layout, exposing its single image view; inflate loads the
 * layout into an optional parent and returns the binding, with the shorter form supplying the
 * default binding component.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.halokeyboard.led.theme.rgb.R;

public abstract class IconsItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageView icon;

  protected IconsItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView icon) {
    super(_bindingComponent, _root, _localFieldCount);
    this.icon = icon;
  }

  @NonNull
  public static IconsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static IconsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // The cast narrows inflateInternal's generic result, so the icons_item layout must map to this
    // binding class or a ClassCastException follows.
    return (IconsItemBinding)ViewDataBinding.inflateInternal(inflater, R.layout.icons_item, parent, attachToParent, component);
  }
}
