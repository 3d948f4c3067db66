/*
 * Declares the four typed view fields of a phone list guide dialog layout and the inflate calls
 * that create its concrete binding. The class declares no variable setters. A binding of this type
 * only exposes the views, which the constructor sets once.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.halokeyboard.led.theme.rgb.R;

public abstract class PhoneListGuideDialogBinding extends ViewDataBinding {
  @NonNull
  public final ImageView previewIcon;

  @NonNull
  public final ImageView arrowIcon;

  @NonNull
  public final ImageView rightIcon;

  @NonNull
  public final TextView titleText;

  protected PhoneListGuideDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView previewIcon, ImageView arrowIcon, ImageView rightIcon, TextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.previewIcon = previewIcon;
    this.arrowIcon = arrowIcon;
    this.rightIcon = rightIcon;
    this.titleText = titleText;
  }

  @NonNull
  public static PhoneListGuideDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the library's default component, the form to use unless a custom
    // DataBindingComponent is required.
    return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PhoneListGuideDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Returns the concrete class registered for this layout as the abstract type. The cast fails
    // if the layout maps to an unrelated binding.
    return (PhoneListGuideDialogBinding) ViewDataBinding.inflateInternal(inflater, R.layout.phone_list_guide_dialog, root, attachToRoot, component);
  }
}
