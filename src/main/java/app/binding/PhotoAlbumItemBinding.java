/*
 * Typed data binding for the photo_album_item layout, exposing a cover image, a title, a selection
 * view and a ConstraintLayout held as rootLayout. Instances come from inflate, which forwards its
 * root and attachToRoot unchanged to inflateInternal together with the default binding component.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.halokeyboard.led.theme.rgb.R;

public abstract class PhotoAlbumItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageView coverImage;

  @NonNull
  public final View selectionView;

  @NonNull
  public final TextView titleText;

  /**
   * Kept as a field of its own, separate from the binding's root view. The constructor stores
   * whatever the subclass passes, so nothing here decides whether the two are the same object.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  protected PhotoAlbumItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout rootLayout, ImageView coverImage, TextView titleText, View selectionView) {
    // Views are assigned in parameter order, which the subclass call must match.
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.coverImage = coverImage;
    this.titleText = titleText;
    this.selectionView = selectionView;
  }

  @NonNull
  public static PhotoAlbumItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the deprecated overload, using DataBindingUtil's default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PhotoAlbumItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.photo_album_item, root, attachToRoot, component);
  }
}
