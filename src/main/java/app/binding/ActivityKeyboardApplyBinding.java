/*
 * Declares the data-binding view holder for the keyboard-apply layout. The generated subclass
 * passes thirteen located views to the constructor, which keeps them in public final fields. The
 * holder also carries two bindable variables, a float progress and a click listener. Callers get
 * an instance through inflate, which builds the layout without a parent and casts the result to
 * this type. They then push values through the abstract setters, whose implementation records the
 * change and schedules a rebinding pass.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.halokeyboard.led.theme.rgb.R;
import com.bralerix.widget.AdContainerKbFrameLayout;
import com.bralerix.widget.KeyBoardApplyEditText;

public abstract class ActivityKeyboardApplyBinding extends ViewDataBinding {
  /**
   * Backing value for the progress variable. It stays 0f until setProgress stores a value, and
   * getProgress reads it straight back.
   */
  protected float progress;

  /**
   * Backing value for the listener variable; it is null until setClickListener is called.
   */
  protected View.OnClickListener clickListener;

  @NonNull
  public final AdContainerKbFrameLayout adContainer;

  @NonNull
  public final KeyBoardApplyEditText applyEditText;

  @NonNull
  public final AppCompatImageView applyCompleteIcon;

  @NonNull
  public final AppCompatImageView closeIcon;

  @NonNull
  public final LottieAnimationView applyingAnimation;

  @NonNull
  public final LinearLayout contentPanel;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final FrameLayout rewardButton;

  @NonNull
  public final AppCompatTextView applyText;

  @NonNull
  public final AppCompatTextView vipFreeText;

  @NonNull
  public final LinearLayout unlockPanel;

  @NonNull
  public final ImageView vipButton;

  @NonNull
  public final ImageView vipFreeIcon;

  /**
   * Only stores views the subclass already looked up. _localFieldCount is the number of observable
   * fields the subclass tracks and goes straight to ViewDataBinding.
   */
  protected ActivityKeyboardApplyBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AdContainerKbFrameLayout adContainer, KeyBoardApplyEditText applyEditText,
      AppCompatImageView applyCompleteIcon, AppCompatImageView closeIcon,
      LottieAnimationView applyingAnimation, LinearLayout contentPanel, ProgressBar progressBar,
      FrameLayout rewardButton, AppCompatTextView applyText, AppCompatTextView vipFreeText,
      LinearLayout unlockPanel, ImageView vipButton, ImageView vipFreeIcon) {
    super(_bindingComponent, _root, _localFieldCount);
    this.adContainer = adContainer;
    this.applyEditText = applyEditText;
    this.applyCompleteIcon = applyCompleteIcon;
    this.closeIcon = closeIcon;
    this.applyingAnimation = applyingAnimation;
    this.contentPanel = contentPanel;
    this.progressBar = progressBar;
    this.rewardButton = rewardButton;
    this.applyText = applyText;
    this.vipFreeText = vipFreeText;
    this.unlockPanel = unlockPanel;
    this.vipButton = vipButton;
    this.vipFreeIcon = vipFreeIcon;
  }

  /**
   * Implementations must store the value in progress and mark it dirty so the next pass applies it
   * to the views.
   */
  public abstract void setProgress(float progress);

  public float getProgress() {
    return progress;
  }

  /**
   * Implementations store the listener and mark it dirty; null is accepted and later clears the
   * listener on the bound views.
   */
  public abstract void setClickListener(@Nullable View.OnClickListener clickListener);

  @NonNull
  public static ActivityKeyboardApplyBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with DataBindingUtil's default component, so callers need not supply one.
    return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityKeyboardApplyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and attachToParent false, so the root gets no parent layout params
    // and the caller must attach it. The cast holds only if the layout's generated binding class
    // extends this type.
    return (ActivityKeyboardApplyBinding) ViewDataBinding.inflateInternal(inflater,
        R.layout.activity_keyboard_apply, null, false, component);
  }
}
