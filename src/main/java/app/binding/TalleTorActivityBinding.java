/*
 * Abstract data-binding type for the text-art screen: it holds fourteen views passed in by a
 * subclass and four bound values in protected fields (a click listener, a visible flag, a title
 * text and a progress number). The getters read those fields directly, while the setters are
 * abstract so a subclass can store each value and also schedule the view updates. inflate() always
 * builds the activity_text_art layout with no parent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.halokeyboard.led.theme.rgb.R;

public abstract class TalleTorActivityBinding extends ViewDataBinding {
    /**
     * These four protected fields are written by the subclass setters; reading them through the
     * getters never triggers a rebind.
     */
    protected View.OnClickListener clickListener;

    protected boolean visible;

    /**
     * Holds the title: getTitle() returns it and the subclass setTitle() writes it.
     */
    protected String text;

    protected int progress;

    @androidx.annotation.NonNull
    public final com.bralerix.widget.AdContainerFrameLayout adContainer;

    @androidx.annotation.NonNull
    public final androidx.appcompat.widget.AppCompatImageView downloadIcon;

    @androidx.annotation.NonNull
    public final androidx.appcompat.widget.AppCompatImageView backIcon;

    @androidx.annotation.NonNull
    public final androidx.appcompat.widget.AppCompatImageView shareIcon;

    @androidx.annotation.NonNull
    public final ProgressBar progressBar;

    @androidx.annotation.NonNull
    public final com.airbnb.lottie.LottieAnimationView loadingAnimation;

    @androidx.annotation.NonNull
    public final androidx.recyclerview.widget.RecyclerView contentList;

    @androidx.annotation.NonNull
    public final androidx.core.widget.NestedScrollView contentScroll;

    @androidx.annotation.NonNull
    public final androidx.appcompat.widget.AppCompatTextView copyText;

    @androidx.annotation.NonNull
    public final androidx.appcompat.widget.AppCompatTextView titleText;

    @androidx.annotation.NonNull
    public final androidx.appcompat.widget.AppCompatTextView saveText;

    @androidx.annotation.NonNull
    public final androidx.appcompat.widget.AppCompatTextView addedText;

    @androidx.annotation.NonNull
    public final androidx.appcompat.widget.AppCompatTextView deleteText;

    @androidx.annotation.NonNull
    public final View placeholderView;

    /**
     * The subclass passes its bindings-array entries in exactly this order; since several
     * parameters share a type, two swapped text views would still compile but point the fields at
     * the wrong views.
     */
    protected TalleTorActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                     com.bralerix.widget.AdContainerFrameLayout adContainer, androidx.appcompat.widget.AppCompatImageView downloadIcon,
                                     androidx.appcompat.widget.AppCompatImageView backIcon, androidx.appcompat.widget.AppCompatImageView shareIcon,
                                     ProgressBar progressBar, com.airbnb.lottie.LottieAnimationView loadingAnimation,
                                     androidx.recyclerview.widget.RecyclerView contentList, androidx.core.widget.NestedScrollView contentScroll,
                                     androidx.appcompat.widget.AppCompatTextView copyText, androidx.appcompat.widget.AppCompatTextView titleText,
                                     androidx.appcompat.widget.AppCompatTextView saveText, androidx.appcompat.widget.AppCompatTextView addedText,
                                     androidx.appcompat.widget.AppCompatTextView deleteText, View placeholderView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.adContainer = adContainer;
        this.downloadIcon = downloadIcon;
        this.backIcon = backIcon;
        this.shareIcon = shareIcon;
        this.progressBar = progressBar;
        this.loadingAnimation = loadingAnimation;
        this.contentList = contentList;
        this.contentScroll = contentScroll;
        this.copyText = copyText;
        this.titleText = titleText;
        this.saveText = saveText;
        this.addedText = addedText;
        this.deleteText = deleteText;
        this.placeholderView = placeholderView;
    }

    public abstract void setTitle(@Nullable String title);

    /**
     * Returns the last stored title, or null before any has been set.
     */
    @Nullable
    public String getTitle() {
        return text;
    }

    public abstract void setProgress(int progress);

    /**
     * 0 until setProgress() runs, as with any unset int field.
     */
    public int getProgress() {
        return progress;
    }

    public abstract void setVisible(boolean visible);

    /**
     * false until setVisible() runs.
     */
    public boolean isVisible() {
        return visible;
    }

    /**
     * The subclass gives one listener to several views, so the listener must tell them apart
     * itself, for example by view id.
     */
    public abstract void setClickListener(@Nullable View.OnClickListener v);

    @androidx.annotation.NonNull
    public static TalleTorActivityBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
        // Delegates with the component from DataBindingUtil.getDefaultComponent(), so both overloads build the same
        // layout.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @androidx.annotation.NonNull
    public static TalleTorActivityBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater, @Nullable Object component) {
        // A null root with attachToRoot false means the layout's root gets no parent here and its
        // XML layout parameters are not applied during inflation.
        return inflateInternal(inflater, R.layout.activity_text_art, null,
                false, component);
    }
}
