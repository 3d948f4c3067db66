/*
 * Declares the typed view fields and the two variables of the activity_customize_theme_save data
 * binding, leaving the setters to a subclass. Instances come only through inflate, which always
 * inflates without a parent and with a binding component, by default DataBindingUtil's.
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
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.halokeyboard.led.theme.rgb.R;
import com.bralerix.widget.AdContainerKbFrameLayout;
import com.bralerix.widget.KeyBoardApplyEditText;

/**
 * Abstract data binding for activity_customize_theme_save with two variables, closeVisible and
 * clickListener. The concrete subclass applies them to the views.
 */
public abstract class CustomizeThemeSaveBinding extends ViewDataBinding {
  @NonNull
  public final AdContainerKbFrameLayout adContainer;

  @NonNull
  public final View bottomMask;

  @NonNull
  public final AppCompatImageView closeIcon;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final KeyBoardApplyEditText editText;

  @NonNull
  public final ImageView leftIcon;

  @NonNull
  public final ProgressBar loadingBar;

  @NonNull
  public final AppCompatTextView messageText;

  @NonNull
  public final FrameLayout previewIcon;

  @NonNull
  public final ImageView rightIcon;

  @NonNull
  public final AppCompatImageView saveIcon;

  @NonNull
  public final ImageView settingsIcon;

  @NonNull
  public final View topMask;

  @NonNull
  public final AppCompatTextView titleText;

  /**
   * Read back by getCloseVisible. It stays false until a subclass setter assigns it, since nothing
   * in this class writes it.
   */
  protected boolean closeVisible;

  /**
   * Likewise null until a subclass implementation of setClickListener stores a listener.
   */
  protected View.OnClickListener clickListener;

  /**
   * Receives views already inflated and stores each argument unchanged in its matching final
   * field. The subclass call must follow this parameter order, which differs from the field
   * declaration order.
   */
  protected CustomizeThemeSaveBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AdContainerKbFrameLayout adContainer, KeyBoardApplyEditText editText,
      AppCompatImageView saveIcon, ImageView settingsIcon, AppCompatImageView closeIcon,
      ProgressBar loadingBar, FrameLayout previewIcon, AppCompatTextView titleText,
      AppCompatTextView messageText, LinearLayout contentLayout, View topMask, View bottomMask,
      ImageView leftIcon, ImageView rightIcon) {
    super(_bindingComponent, _root, _localFieldCount);
    this.adContainer = adContainer;
    this.editText = editText;
    this.saveIcon = saveIcon;
    this.settingsIcon = settingsIcon;
    this.closeIcon = closeIcon;
    this.loadingBar = loadingBar;
    this.previewIcon = previewIcon;
    this.titleText = titleText;
    this.messageText = messageText;
    this.contentLayout = contentLayout;
    this.topMask = topMask;
    this.bottomMask = bottomMask;
    this.leftIcon = leftIcon;
    this.rightIcon = rightIcon;
  }

  public abstract void setCloseVisible(boolean closeVisible);

  /**
   * Returns whatever was last written to the field, so it reflects the setter only if the subclass
   * setter records the value.
   */
  public boolean getCloseVisible() {
    return closeVisible;
  }

  public abstract void setClickListener(@Nullable View.OnClickListener clickListener);

  @Nullable
  public View.OnClickListener getClickListener() {
    return clickListener;
  }

  /**
   * Supplies DataBindingUtil's default component so callers need not pass one.
   */
  @NonNull
  public static CustomizeThemeSaveBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CustomizeThemeSaveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false, so the root has no layout parameters from a container and
    // the caller must attach it, for example with setContentView.
    return ViewDataBinding.inflateInternal(inflater, R.layout.activity_customize_theme_save, null, false, component);
  }
}
