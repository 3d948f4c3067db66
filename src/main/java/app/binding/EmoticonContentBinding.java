/*
 * Declares typed references to fourteen views of R.layout.activity_emoticon_content together with
 * storage for four bindable values, leaving their setters abstract for a concrete subclass to
 * implement. Both inflate() overloads end in ViewDataBinding.inflateInternal, which builds the
 * concrete binding for the layout, and the result is cast to this type. The constructor only
 * forwards the binding component, root and local field count to ViewDataBinding and then stores
 * each view.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.halokeyboard.led.theme.rgb.R;
import com.bralerix.widget.AdContainerFrameLayout;

public abstract class EmoticonContentBinding extends ViewDataBinding {
  @NonNull
  public final AdContainerFrameLayout adContainer;

  @NonNull
  public final AppCompatImageView completeIcon;

  @NonNull
  public final AppCompatImageView homescreenIcon;

  @NonNull
  public final AppCompatImageView previewIcon;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final LottieAnimationView progressAnimation;

  @NonNull
  public final RecyclerView termsList;

  @NonNull
  public final NestedScrollView contentScroll;

  @NonNull
  public final AppCompatTextView termsAddedText;

  @NonNull
  public final AppCompatTextView titleText;

  @NonNull
  public final AppCompatTextView termsText;

  @NonNull
  public final AppCompatTextView sharePrompt;

  @NonNull
  public final AppCompatTextView actionButton;

  @NonNull
  public final View placeholderView;

  /**
   * Protected storage for the four bindable values; nothing in this class reads or writes them, so
   * what they hold depends on the subclass setters.
   */
  protected String text;

  protected int progress;

  protected boolean visible;

  protected View.OnClickListener onClickListener;

  /**
   * Protected so only subclasses call it; each view argument is stored as given, in the same order
   * as the fields.
   */
  protected EmoticonContentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AdContainerFrameLayout adContainer, AppCompatImageView completeIcon,
      AppCompatImageView homescreenIcon, AppCompatImageView previewIcon, ProgressBar progressBar,
      LottieAnimationView progressAnimation, RecyclerView termsList, NestedScrollView contentScroll,
      AppCompatTextView termsAddedText, AppCompatTextView titleText, AppCompatTextView termsText,
      AppCompatTextView sharePrompt, AppCompatTextView actionButton, View placeholderView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.adContainer = adContainer;
    this.completeIcon = completeIcon;
    this.homescreenIcon = homescreenIcon;
    this.previewIcon = previewIcon;
    this.progressBar = progressBar;
    this.progressAnimation = progressAnimation;
    this.termsList = termsList;
    this.contentScroll = contentScroll;
    this.termsAddedText = termsAddedText;
    this.titleText = titleText;
    this.termsText = termsText;
    this.sharePrompt = sharePrompt;
    this.actionButton = actionButton;
    this.placeholderView = placeholderView;
  }

  /**
   * Each setter is abstract here; the concrete subclass decides how a new value reaches the views.
   */
  public abstract void setText(@Nullable String text);

  public abstract void setProgress(int progress);

  public abstract void setVisible(boolean visible);

  public abstract void setOnClickListener(@Nullable View.OnClickListener onClickListener);

  @NonNull
  public static EmoticonContentBinding inflate(@NonNull LayoutInflater inflater) {
    // Supplies the default DataBindingComponent and calls the deprecated overload below.
    return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static EmoticonContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with a null parent and no attachment, so the root comes back detached and without
    // parent-derived layout parameters; the cast throws ClassCastException if inflateInternal
    // returns a binding of another type.
    return (EmoticonContentBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_emoticon_content, null, false, component);
  }
}
