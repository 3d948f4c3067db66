/*
 * Abstract data-binding type for a photo pager item that exposes a preview image and a loading
 * animation. Both inflate() overloads end in inflateInternal() with the item_photo_shuffle_pager
 * layout, the three-argument one supplying the default binding component; a subclass passes the
 * two views to the constructor.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.halokeyboard.led.theme.rgb.R;

public abstract class GalriLiaPagerItemBinding extends ViewDataBinding {
    @androidx.annotation.NonNull
    public final com.bralerix.widget.RatioImageView previewImage;

    @androidx.annotation.NonNull
    public final com.airbnb.lottie.LottieAnimationView loadingAnimation;

    /**
     * The count goes to ViewDataBinding unchanged; the two views are stored exactly as given.
     */
    protected GalriLiaPagerItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                           com.bralerix.widget.RatioImageView previewImage, com.airbnb.lottie.LottieAnimationView loadingAnimation) {
        super(_bindingComponent, _root, _localFieldCount);
        this.previewImage = previewImage;
        this.loadingAnimation = loadingAnimation;
    }

    @androidx.annotation.NonNull
    public static GalriLiaPagerItemBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the component from DataBindingUtil.getDefaultComponent(); root and attachToRoot pass straight
        // through.
        return inflate(inflater, root, attachToRoot,
                DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @androidx.annotation.NonNull
    public static GalriLiaPagerItemBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // With attachToRoot false, root only supplies layout parameters for the inflated root, and
        // the view comes back unattached.
        return inflateInternal(inflater, R.layout.item_photo_shuffle_pager, root, attachToRoot, component);
    }
}
