/*
 * Gives typed access to the image and title views of R.layout.photo_shuffle_guide_dialog; the
 * concrete binding is created by ViewDataBinding.inflateInternal and cast to this type.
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

/**
 * Views of R.layout.photo_shuffle_guide_dialog. The constructor takes image before title, the
 * reverse of their slot numbers in GalriLiaGuideDialogBindingImpl.
 */
public abstract class GalriLiaGuideDialogBinding extends ViewDataBinding {
  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView title;

  /**
   * Protected, so only a subclass constructs it; both views are stored as passed once
   * ViewDataBinding has received the component, root and local field count.
   */
  protected GalriLiaGuideDialogBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView image, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.image = image;
    this.title = title;
  }

  @NonNull
  public static GalriLiaGuideDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in the default DataBindingComponent; with attachToRoot true the inflated view is added
    // to root.
    return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GalriLiaGuideDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (GalriLiaGuideDialogBinding) ViewDataBinding.inflateInternal(inflater, R.layout.photo_shuffle_guide_dialog, root, attachToRoot, component);
  }
}
