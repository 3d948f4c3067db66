/*
 * Holds the typed views of the keyboard try layout and declares two bindable values, leaving how
 * they reach the views to the subclass. The constructor only stores the views it is given, so each
 * final field is fixed once the binding exists.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.ViewDataBinding;

import com.bralerix.widget.AdContainerKbFrameLayout;

/**
 * Abstract data binding of the keyboard try screen: its views and two bindable values, set by
 * KeyboardTryBinding.
 */
public abstract class BaseKeyboardTryBinding extends ViewDataBinding {
    @NonNull
    public final AdContainerKbFrameLayout adContainer;
    @NonNull
    public final AppCompatEditText etKeyboardTry;
    @NonNull
    public final AppCompatImageView ivDownloadComplete;
    @NonNull
    public final ImageView adImage;
    @NonNull
    public final AppCompatImageView actionImage;
    @NonNull
    public final TextView tvFinish;
    @NonNull
    public final View viewKeyboardTryEditBackground;

    /**
     * Protected so that the subclass setters can store into it.
     */
    protected boolean adVisible;

    protected View.OnClickListener clickListener;

    protected BaseKeyboardTryBinding(Object _bindingComponent, View _root, int _localFieldCount,
            AdContainerKbFrameLayout adContainer, AppCompatEditText etKeyboardTry,
            AppCompatImageView ivDownloadComplete, ImageView adImage, AppCompatImageView actionImage,
            TextView tvFinish, View viewKeyboardTryEditBackground) {
        // _localFieldCount is handed to ViewDataBinding, which sizes its set of observed fields
        // from it.
        super(_bindingComponent, _root, _localFieldCount);
        this.adContainer = adContainer;
        this.etKeyboardTry = etKeyboardTry;
        this.ivDownloadComplete = ivDownloadComplete;
        this.adImage = adImage;
        this.actionImage = actionImage;
        this.tvFinish = tvFinish;
        this.viewKeyboardTryEditBackground = viewKeyboardTryEditBackground;
    }

    public abstract void setAdVisible(boolean adVisible);

    /**
     * The signature allows a null listener.
     */
    public abstract void setClickListener(@Nullable View.OnClickListener clickListener);
}
