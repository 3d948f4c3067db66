/*
 * Holds typed references to the views of one icon-choice list item, inflated from
 * R.layout.item_change_icon through the data binding runtime. The abstract class only stores the
 * views handed to its constructor, so the concrete subclass the runtime creates decides how they
 * are found. Callers get an instance from one of the two inflate methods, and the shorter one
 * forwards to the longer with a default component.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;

import com.halokeyboard.led.theme.rgb.R;

/**
 * 修改图标列表项视图绑定父类
 */
public abstract class ChangeIconItemBinding extends ViewDataBinding {

    @NonNull
    public final View contentView;

    @NonNull
    public final AppCompatCheckBox selectCheckBox;

    @NonNull
    public final CardView iconCard;

    @NonNull
    public final CardView previewCard;

    @NonNull
    public final AppCompatImageView firstIcon;

    @NonNull
    public final AppCompatImageView secondIcon;

    @NonNull
    public final AppCompatImageView thirdIcon;

    @NonNull
    public final AppCompatImageView fourthIcon;

    @NonNull
    public final TextView titleText;

    /**
     * Passes the binding component, the root view and the count of observed local fields to
     * ViewDataBinding unchanged, then keeps each child view reference. No lookups or null checks
     * happen here, so the caller must supply every view.
     */
    protected ChangeIconItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                    View contentView,
                                    AppCompatCheckBox selectCheckBox,
                                    CardView iconCard,
                                    CardView previewCard,
                                    AppCompatImageView firstIcon,
                                    AppCompatImageView secondIcon, AppCompatImageView thirdIcon,
                                    AppCompatImageView fourthIcon, TextView titleText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.contentView = contentView;
        this.selectCheckBox = selectCheckBox;
        this.iconCard = iconCard;
        this.previewCard = previewCard;
        this.firstIcon = firstIcon;
        this.secondIcon = secondIcon;
        this.thirdIcon = thirdIcon;
        this.fourthIcon = fourthIcon;
        this.titleText = titleText;
    }

    @NonNull
    public static ChangeIconItemBinding inflate(@NonNull LayoutInflater inflater,
                                                @Nullable ViewGroup root, boolean attachToParent) {
        // Callers that pass no component get the one returned by androidx.databinding.DataBindingUtil.getDefaultComponent().
        return inflate(inflater, root, attachToParent, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    
    @Deprecated
    @NonNull
    public static ChangeIconItemBinding inflate(@NonNull LayoutInflater inflater, 
                                                @Nullable ViewGroup root, boolean attachToParent, @Nullable Object component) {
        // inflateInternal inflates the item layout, with root as the parent and attachToParent
        // deciding whether it is attached, and returns the layout's generated binding. The cast to
        // this type throws ClassCastException if that binding is not a subclass of this one.
        return (ChangeIconItemBinding)inflateInternal(inflater, R.layout.item_change_icon, root, attachToParent, component);
    }
}
