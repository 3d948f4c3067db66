/*
 * Declares the typed views of a sound content screen layout along with four abstract setters for
 * text, an int value, a flag and a click listener. The protected fields hold those values for a
 * concrete subclass. inflate always creates the view without a parent, so the result is unattached
 * and gets no parent layout parameters.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;

import com.halokeyboard.led.theme.rgb.R;
import com.bralerix.widget.AdContainerFrameLayout;
import com.bralerix.widget.RoundedRatioImageView;

public abstract class SoundContentBinding extends ViewDataBinding {
  @NonNull
  public final AdContainerFrameLayout adFrame;

  @NonNull
  public final FrameLayout adContainer;

  @NonNull
  public final AppCompatImageView optionIconOne;

  @NonNull
  public final AppCompatImageView optionIconTwo;

  @NonNull
  public final AppCompatImageView optionIconThree;

  @NonNull
  public final AppCompatImageView optionIconFour;

  @NonNull
  public final RoundedRatioImageView previewImage;

  @NonNull
  public final AppCompatImageView playIcon;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final NestedScrollView contentScroll;

  @NonNull
  public final AppCompatTextView titleText;

  @NonNull
  public final AppCompatTextView subtitleText;

  @NonNull
  public final AppCompatTextView actionText;

  @NonNull
  public final AppCompatTextView hintText;

  @NonNull
  public final View divider;

  /**
   * Stores the views the concrete subclass has already located. The parameter order is the
   * contract every subclass call must follow, since many parameters share a type.
   */
  protected SoundContentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AdContainerFrameLayout adFrame, FrameLayout adContainer, AppCompatImageView optionIconOne,
      AppCompatImageView optionIconTwo, AppCompatImageView optionIconThree,
      AppCompatImageView optionIconFour, RoundedRatioImageView previewImage,
      AppCompatImageView playIcon, ProgressBar progressBar, NestedScrollView contentScroll,
      AppCompatTextView titleText, AppCompatTextView subtitleText, AppCompatTextView actionText,
      AppCompatTextView hintText, View divider) {
    super(_bindingComponent, _root, _localFieldCount);
    this.adFrame = adFrame;
    this.adContainer = adContainer;
    this.optionIconOne = optionIconOne;
    this.optionIconTwo = optionIconTwo;
    this.optionIconThree = optionIconThree;
    this.optionIconFour = optionIconFour;
    this.previewImage = previewImage;
    this.playIcon = playIcon;
    this.progressBar = progressBar;
    this.contentScroll = contentScroll;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.actionText = actionText;
    this.hintText = hintText;
    this.divider = divider;
  }

  /**
   * Each setter is supplied by the concrete subclass; this class gives no default behaviour.
   */
  public abstract void setText(@Nullable String text);

  public abstract void setValue(int value);

  public abstract void setFlag(boolean flag);

  public abstract void setClickListener(@Nullable View.OnClickListener clickListener);

  /**
   * Protected so the concrete subclass can keep the current values; nothing in this class reads
   * them.
   */
  protected String textValue;

  protected int intValue;

  protected boolean flagValue;

  protected View.OnClickListener clickListener;

  @NonNull
  public static SoundContentBinding inflate(@NonNull LayoutInflater inflater) {
    // There is no overload with a parent: inflation always passes a null parent and false for
    // attach.
    return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SoundContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent the root gets no parent layout parameters, so the caller sets them or
    // adds the view to a container. The cast assumes the layout's binding class extends this type.
    return (SoundContentBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_sound_content, null, false, component);
  }
}
