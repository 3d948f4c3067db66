/*
 * Abstract data binding base for the button item layout. It holds four image views and a Lottie
 * animation view as public final fields that subclasses fill through the protected constructor.
 * The inflate methods inflate R.layout.item_button through ViewDataBinding.inflateInternal, which
 * returns the binding the data binding library creates for that layout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.halokeyboard.led.theme.rgb.R;

public abstract class ItemButtonBinding extends ViewDataBinding {

    // bindings
    @NonNull
    public final ImageView imageFirst;
    @NonNull
    public final ImageView imageSecond;
    @NonNull
    public final ImageView imageThird;
    @NonNull
    public final ImageView imageFourth;
    @NonNull
    public final LottieAnimationView animationView;

    /**
     * The local field count goes to ViewDataBinding, which sizes its tracking of observed fields
     * from it.
     */
    protected ItemButtonBinding(Object _bindingComponent, View _root, int _localFieldCount
            , ImageView imageFirst
            , ImageView imageSecond
            , ImageView imageThird
            , ImageView imageFourth
            , LottieAnimationView animationView
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imageFirst = imageFirst;
        this.imageSecond = imageSecond;
        this.imageThird = imageThird;
        this.imageFourth = imageFourth;
        this.animationView = animationView;
    }

    @NonNull
    public static ItemButtonBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ItemButtonBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // Unlike the view binding classes, attachToRoot is passed straight through, so the library
        // does the attaching. The result is cast to this type, so the layout's generated binding
        // must extend ItemButtonBinding.
        return ViewDataBinding.inflateInternal(inflater, R.layout.item_button, root, attachToRoot, bindingComponent);
    }

}
