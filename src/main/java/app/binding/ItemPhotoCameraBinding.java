/*
 * Abstract binding type for the photo_camera_item layout, giving typed access to a
 * ConstraintLayout, an image, a text and an overlay view that a concrete subclass passes in. The
 * three-argument inflate supplies DataBindingUtil's default component and delegates to the
 * four-argument form. That form asks ViewDataBinding.inflateInternal for the concrete binding and
 * casts it.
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

public abstract class ItemPhotoCameraBinding extends ViewDataBinding {

    @NonNull
    public final ConstraintLayout root;
    @NonNull
    public final ImageView imageView;
    @NonNull
    public final TextView textView;
    @NonNull
    public final View overlayView;

    protected ItemPhotoCameraBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ConstraintLayout root
        , ImageView imageView
        , TextView textView
        , View overlayView
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.root = root;
        this.imageView = imageView;
        this.textView = textView;
        this.overlayView = overlayView;
    }
    @NonNull
    public static ItemPhotoCameraBinding inflate(@NonNull LayoutInflater inflater
    , @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static ItemPhotoCameraBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
        @Nullable Object bindingComponent) {
        // The cast throws ClassCastException if the layout resolves to a binding class that is not
        // an ItemPhotoCameraBinding.
        return (ItemPhotoCameraBinding)ViewDataBinding.inflateInternal(inflater, R.layout.photo_camera_item, root, attachToRoot, bindingComponent);
  }
}
