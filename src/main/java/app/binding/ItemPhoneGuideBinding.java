/*
 * Gives typed access to the single image view of R.layout.item_phone_guide; both inflate overloads
 * end in ViewDataBinding.inflateInternal, whose result is cast to this type.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.halokeyboard.led.theme.rgb.R;

public abstract class ItemPhoneGuideBinding extends ViewDataBinding {
  @NonNull
  public final ImageView image;

  /**
   * Only subclasses construct it; the image is stored as passed.
   */
  protected ItemPhoneGuideBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView image) {
    super(_bindingComponent, _root, _localFieldCount);
    this.image = image;
  }

  @NonNull
  public static ItemPhoneGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in the default DataBindingComponent; with attachToRoot true the inflated view is added
    // to root.
    return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemPhoneGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (ItemPhoneGuideBinding) ViewDataBinding.inflateInternal(inflater, R.layout.item_phone_guide, root, attachToRoot, component);
  }
}
