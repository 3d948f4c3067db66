/*
 * Inflates the icons_tip layout into a data-binding object that has no named child views. The
 * three-argument inflate supplies the library's default binding component and passes the work to
 * inflateWithComponent. That method hands the layout resource, parent and attach flag to
 * ViewDataBinding.inflateInternal. Because this class is abstract, the object returned is an
 * implementation that the data-binding runtime picks for this layout.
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

public abstract class IconsTipBinding extends ViewDataBinding  {

    protected IconsTipBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }
    @NonNull
    public static IconsTipBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflateWithComponent(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static IconsTipBinding inflateWithComponent(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.icons_tip
        , root, attachToRoot, component);
    }
}
