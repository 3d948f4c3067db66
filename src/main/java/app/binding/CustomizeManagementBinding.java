/*
 * Keeps typed references to the add button, two icons and the theme RecyclerView of
 * R.layout.activity_customize_management, plus a click listener variable whose setter is left to
 * the concrete subclass. Instances come from the inflate methods, which create the view tree
 * without a parent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.halokeyboard.led.theme.rgb.R;

/**
 * 个性化管理页面视图绑定类
 */
public abstract class CustomizeManagementBinding extends ViewDataBinding {

    @NonNull
    public final FloatingActionButton addButton;

    @NonNull
    public final ImageView leftIcon;

    @NonNull
    public final ImageView rightIcon;

    @NonNull
    public final RecyclerView themeList;

    // Bindable data.
    protected View.OnClickListener clickListener;

    protected CustomizeManagementBinding(Object bindingComponent, View root, int localFieldCount,
                                         FloatingActionButton addButton,
                                         ImageView leftIcon,
                                         ImageView rightIcon, RecyclerView themeList) {
        super(bindingComponent, root, localFieldCount);
        this.addButton = addButton;
        this.leftIcon = leftIcon;
        this.rightIcon = rightIcon;
        this.themeList = themeList;
    }

    @NonNull
    public static CustomizeManagementBinding inflate(@NonNull LayoutInflater inflater) {
        // Uses the default binding component, so a layout that needs a custom DataBindingComponent
        // must call the two-argument overload.
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static CustomizeManagementBinding inflate(@NonNull LayoutInflater inflater,
                                                     @Nullable Object component) {
        // Inflates with a null parent and attachToParent false, so the root gets no layout params
        // from a parent and the caller must place it somewhere itself.
        return (CustomizeManagementBinding) inflateInternal(inflater, R.layout.activity_customize_management, null, false, component);
    }

    /**
     * Implemented by the generated subclass; the annotation allows null.
     */
    public abstract void setClickListener(@Nullable View.OnClickListener eventClickListener);
}
