/*
 * Data-binding class for the activity_keyboard_new_try layout, holding its ad container, edit
 * text, icon, back image and overlay in final fields, plus backing fields for a click flag and a
 * click listener. Both setters are abstract, so a concrete subclass decides how those values reach
 * the views. Callers get an instance through inflate, which loads the layout detached and returns
 * the typed binding.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.halokeyboard.led.theme.rgb.R;
import com.bralerix.widget.AdContainerKbFrameLayout;
import com.bralerix.widget.KeyBoardApplyEditText;

public abstract class ActivityKeyboardNewTryBinding extends ViewDataBinding {
  @NonNull
  public final AdContainerKbFrameLayout adContainer;

  @NonNull
  public final KeyBoardApplyEditText editText;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final AppCompatImageView ivBack;

  @NonNull
  public final View overlay;

  protected boolean clickEnabled;

  protected View.OnClickListener onClickListener;

  protected ActivityKeyboardNewTryBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AdContainerKbFrameLayout adContainer, KeyBoardApplyEditText editText, ImageView icon,
      AppCompatImageView ivBack, View overlay) {
    super(_bindingComponent, _root, _localFieldCount);
    this.adContainer = adContainer;
    this.editText = editText;
    this.icon = icon;
    this.ivBack = ivBack;
    this.overlay = overlay;
  }

  public abstract void setClickEnabled(boolean clickEnabled);

  public abstract void setClickListener(@Nullable View.OnClickListener clickListener);

  @NonNull
  public static ActivityKeyboardNewTryBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with DataBindingUtil's default binding component, so callers need not supply one.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityKeyboardNewTryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attachment, so the returned root has no parent layout params
    // until the caller adds it to a container.
    return ViewDataBinding.inflateInternal(inflater, R.layout.activity_keyboard_new_try, null, false, component);
  }
}
