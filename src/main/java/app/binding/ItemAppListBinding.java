/*
 * Abstract data-binding class for the app list item that exposes its icon and title views. The
 * concrete instance is created by the data-binding framework through inflateInternal() for
 * R.layout.item_app_list. The three-argument inflate() supplies the default binding component, and
 * the deprecated overload takes one explicitly.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.halokeyboard.led.theme.rgb.R;

public abstract class ItemAppListBinding extends ViewDataBinding {

    @NonNull
    public final ImageView icon;

    @NonNull
    public final TextView title;

    /**
     * The icon and title views are stored as given. The first three arguments are passed to
     * ViewDataBinding unchanged.
     */
    protected ItemAppListBinding(Object _bindingComponent, View _root,
                                 int _localFieldCount, ImageView icon, TextView title) {
        super(_bindingComponent, _root, _localFieldCount);
        this.icon = icon;
        this.title = title;
    }

    @NonNull
    public static ItemAppListBinding inflate(@NonNull LayoutInflater inflater,
                                             @Nullable ViewGroup parent, boolean attachToParent) {
        return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ItemAppListBinding inflate(@NonNull LayoutInflater inflater,
                                             @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
        // The cast relies on the framework returning a subclass of this type for this layout.
        // Unlike the view-binding classes, attachToParent goes straight to the framework instead
        // of being handled here.
        return (ItemAppListBinding) ViewDataBinding.inflateInternal(inflater, R.layout.item_app_list, parent, attachToParent, component);
    }
}
