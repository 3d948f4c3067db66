/*
 * Abstract binding type for the item_phone_call layout, exposing its preview image, card and icon
 * as final fields that a subclass constructor sets. Both inflate methods lead to
 * ViewDataBinding.inflateInternal, which creates the concrete binding for that layout. The
 * three-argument form supplies DataBindingUtil's default binding component.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.halokeyboard.led.theme.rgb.R;
import com.bralerix.widget.RatioImageView;

public abstract class ItemPhoneCallBinding extends ViewDataBinding {

    @NonNull
    public final RatioImageView previewImage;
    @NonNull
    public final CardView cardView;
    @NonNull
    public final ImageView icon;

    protected ItemPhoneCallBinding(Object _bindingComponent, View _root, int _localFieldCount
        , RatioImageView previewImage
        , CardView cardView
        , ImageView icon
        ) {
        // _localFieldCount is forwarded unchanged to ViewDataBinding, which uses it to size its
        // tracking of observable fields.
        super(_bindingComponent, _root, _localFieldCount);
        this.previewImage = previewImage;
        this.cardView = cardView;
        this.icon = icon;
    }
    @NonNull
    public static ItemPhoneCallBinding inflate(@NonNull LayoutInflater inflater
    , @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static ItemPhoneCallBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
        @Nullable Object bindingComponent) {
        // The result is cast to this type, so the layout must resolve to an ItemPhoneCallBinding
        // subclass or the cast throws ClassCastException.
        return (ItemPhoneCallBinding)ViewDataBinding.inflateInternal(inflater, R.layout.item_phone_call, root, attachToRoot, bindingComponent);
  }
}
