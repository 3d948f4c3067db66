/*
 * Declares an abstract ViewDataBinding for the activity_cool_font_content layout, with eighteen
 * final view fields and four bindable values: a title, a count, a loading flag and a click
 * listener. The constructor only forwards the binding component, root and local field count to
 * ViewDataBinding and stores the views. The four abstract setters leave it to a concrete subclass
 * to record each value and apply it to the views. Callers get an instance through inflate, which
 * supplies the default binding component.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.halokeyboard.led.theme.rgb.R;
import com.bralerix.widget.AdContainerFrameLayout;

public abstract class ZalleRioContentBinding extends ViewDataBinding {
  @NonNull
  public final AdContainerFrameLayout adContainer;

  @NonNull
  public final AppCompatImageView closeIcon;

  @NonNull
  public final AppCompatImageView successIcon;

  @NonNull
  public final AppCompatImageView tipIcon;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final LottieAnimationView lottieView;

  @NonNull
  public final ProgressBar loadingProgress;

  @NonNull
  public final FrameLayout contentFrame;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final AppCompatTextView titleText;

  @NonNull
  public final AppCompatTextView subtitleText;

  @NonNull
  public final AppCompatTextView actionText;

  @NonNull
  public final TextView hintText;

  @NonNull
  public final AppCompatTextView firstLabel;

  @NonNull
  public final AppCompatTextView secondLabel;

  @NonNull
  public final AppCompatTextView thirdLabel;

  @NonNull
  public final View divider;

  @NonNull
  public final ImageView coverImage;

  /**
   * The four protected values hold Java defaults (null, 0, false and null) until something assigns
   * them; nothing in this class writes them.
   */
  protected String title;

  protected int count;

  protected boolean loading;

  protected View.OnClickListener clickListener;

  protected ZalleRioContentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AdContainerFrameLayout adContainer, AppCompatImageView closeIcon,
      AppCompatImageView successIcon, AppCompatImageView tipIcon, ProgressBar progressBar,
      LottieAnimationView lottieView, ProgressBar loadingProgress, FrameLayout contentFrame,
      NestedScrollView scrollView, AppCompatTextView titleText, AppCompatTextView subtitleText,
      AppCompatTextView actionText, TextView hintText, AppCompatTextView firstLabel,
      AppCompatTextView secondLabel, AppCompatTextView thirdLabel, View divider,
      ImageView coverImage) {
    // _localFieldCount tells ViewDataBinding how many observable local fields to track.
    super(_bindingComponent, _root, _localFieldCount);
    this.adContainer = adContainer;
    this.closeIcon = closeIcon;
    this.successIcon = successIcon;
    this.tipIcon = tipIcon;
    this.progressBar = progressBar;
    this.lottieView = lottieView;
    this.loadingProgress = loadingProgress;
    this.contentFrame = contentFrame;
    this.scrollView = scrollView;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.actionText = actionText;
    this.hintText = hintText;
    this.firstLabel = firstLabel;
    this.secondLabel = secondLabel;
    this.thirdLabel = thirdLabel;
    this.divider = divider;
    this.coverImage = coverImage;
  }

  public abstract void setTitle(@Nullable String title);

  /**
   * The count is a plain int, so zero and negative values pass; this class sets no range.
   */
  public abstract void setCount(int count);

  public abstract void setLoading(boolean loading);

  public abstract void setClickListener(@Nullable View.OnClickListener clickListener);

  @NonNull
  public static ZalleRioContentBinding inflate(@NonNull LayoutInflater inflater) {
    // The default component comes from DataBindingUtil and is null when none has been set
    // globally.
    return inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Marked deprecated; inflate still delegates here, passing the component through as a plain
   * Object.
   */
  @Deprecated
  @NonNull
  public static ZalleRioContentBinding inflateWithComponent(@NonNull LayoutInflater inflater,
      @Nullable Object _bindingComponent) {
    // The layout is inflated with no parent and is not attached, so the root's layout_ attributes
    // are not applied until a caller adds it to a container. The cast throws ClassCastException if
    // the layout's binding is not a ZalleRioContentBinding.
    return (ZalleRioContentBinding) ViewDataBinding.inflateInternal(inflater,
        R.layout.activity_cool_font_content, null, false, _bindingComponent);
  }
}
