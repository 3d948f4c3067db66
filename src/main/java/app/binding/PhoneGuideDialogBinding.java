/*
 * Abstract data binding base for the phone guide dialog layout. It exposes a RecyclerView and two
 * text views that a subclass fills through the protected constructor. The inflate methods inflate
 * R.layout.phone_guide_dialog and return the binding the data binding library builds for it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.halokeyboard.led.theme.rgb.R;

public abstract class PhoneGuideDialogBinding extends ViewDataBinding {

    // bindings
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final TextView actionText;

    /**
     * The views are received already resolved; their order here (list, title, action) is the order
     * subclasses must follow.
     */
    protected PhoneGuideDialogBinding(Object _bindingComponent, View _root, int _localFieldCount
            , RecyclerView recyclerView
            , TextView titleText
            , TextView actionText
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.recyclerView = recyclerView;
        this.titleText = titleText;
        this.actionText = actionText;
    }

    @NonNull
    public static PhoneGuideDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates to the overload with the default binding component from DataBindingUtil.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static PhoneGuideDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // The returned binding is cast to PhoneGuideDialogBinding, so the layout's binding class
        // must extend this type.
        return ViewDataBinding.inflateInternal(inflater, R.layout.phone_guide_dialog, root, attachToRoot, bindingComponent);
    }

}
