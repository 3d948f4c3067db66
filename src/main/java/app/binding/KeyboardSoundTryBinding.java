/*
 * Declares the data-binding type for the keyboard sound try layout. Subclasses receive views the
 * binding framework has already located and store them in public final fields. The listener setter
 * is abstract, so the subclass decides how a new listener reaches the views. Both static factories
 * inflate activity_keyboard_sound_try through ViewDataBinding.inflateInternal and cast the result
 * to this type.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

import com.halokeyboard.led.theme.rgb.R;
import com.bralerix.widget.AdContainerFrameLayout;

public abstract class KeyboardSoundTryBinding extends ViewDataBinding {
    @NonNull
    public final AdContainerFrameLayout adContainer;

    @NonNull
    public final AppCompatEditText tryEditText;

    @NonNull
    public final AppCompatTextView soundTitle;

    @NonNull
    public final AppCompatImageView minImage;

    @NonNull
    public final AppCompatImageView maxImage;

    @NonNull
    public final SeekBar volumeSeekBar;

    @NonNull
    public final View divider;

    /**
     * Written by the subclass's setClickListener and read when bindings run; it is null until a
     * listener is set.
     */
    protected View.OnClickListener onClickListener;

    protected KeyboardSoundTryBinding(Object _bindingComponent, View _root, int _localFieldCount,
            AdContainerFrameLayout adContainer, AppCompatEditText tryEditText,
            AppCompatTextView soundTitle, AppCompatImageView minImage, AppCompatImageView maxImage,
            SeekBar volumeSeekBar, View divider) {
        super(_bindingComponent, _root, _localFieldCount);
        this.adContainer = adContainer;
        this.tryEditText = tryEditText;
        this.soundTitle = soundTitle;
        this.minImage = minImage;
        this.maxImage = maxImage;
        this.volumeSeekBar = volumeSeekBar;
        this.divider = divider;
    }

    public abstract void setClickListener(@Nullable View.OnClickListener clickListener);

    @NonNull
    public static KeyboardSoundTryBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as inflateWithComponent with the value from DataBindingUtil.getDefaultComponent(). No parent is passed.
        return inflateWithComponent(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static KeyboardSoundTryBinding inflateWithComponent(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // The null parent and false attach flag leave the inflated root detached, so the caller
        // must add it to a hierarchy or set it as content. The cast succeeds only if the framework
        // produced a subclass of this type for the layout.
        return (KeyboardSoundTryBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_keyboard_sound_try, null, false,
                component);
    }
}
