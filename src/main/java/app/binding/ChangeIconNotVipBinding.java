/*
 * Declares the typed view fields of an icon-list item layout and two inflate entry points that
 * produce the concrete binding. A subclass finds the views and passes them to the constructor,
 * which stores each one in a final field. Callers then reach the views through these fields
 * without further lookups. Inflation goes through ViewDataBinding.inflateInternal with the item
 * layout resource, and the data binding library creates the concrete class registered for that
 * layout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.halokeyboard.led.theme.rgb.R;

public abstract class ChangeIconNotVipBinding extends ViewDataBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final FrameLayout iconFrame;

  @NonNull
  public final CardView iconCard;

  @NonNull
  public final AppCompatCheckBox selectCheckBox;

  @NonNull
  public final ConstraintLayout layoutContainer;

  @NonNull
  public final CardView iconArea;

  @NonNull
  public final CardView secondCard;

  @NonNull
  public final AppCompatImageView firstIcon;

  @NonNull
  public final AppCompatImageView secondIcon;

  @NonNull
  public final AppCompatImageView thirdIcon;

  @NonNull
  public final AppCompatImageView fourthIcon;

  @NonNull
  public final ProgressBar loadingView;

  @NonNull
  public final View mask;

  @NonNull
  public final ConstraintLayout previewLayout;

  @NonNull
  public final TextView installButton;

  @NonNull
  public final TextView unlockButton;

  /**
   * The view arguments arrive already cast to these types, and their order here is the contract
   * every subclass follows. _localFieldCount goes to ViewDataBinding, which sizes its
   * observable-field tracking from it.
   */
  protected ChangeIconNotVipBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View rootView, FrameLayout iconFrame, CardView iconCard, AppCompatCheckBox selectCheckBox,
      ConstraintLayout layoutContainer, CardView iconArea, CardView secondCard,
      AppCompatImageView firstIcon, AppCompatImageView secondIcon, AppCompatImageView thirdIcon,
      AppCompatImageView fourthIcon, ProgressBar loadingView, View mask,
      ConstraintLayout previewLayout, TextView installButton, TextView unlockButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootView = rootView;
    this.iconFrame = iconFrame;
    this.iconCard = iconCard;
    this.selectCheckBox = selectCheckBox;
    this.layoutContainer = layoutContainer;
    this.iconArea = iconArea;
    this.secondCard = secondCard;
    this.firstIcon = firstIcon;
    this.secondIcon = secondIcon;
    this.thirdIcon = thirdIcon;
    this.fourthIcon = fourthIcon;
    this.loadingView = loadingView;
    this.mask = mask;
    this.previewLayout = previewLayout;
    this.installButton = installButton;
    this.unlockButton = unlockButton;
  }

  @NonNull
  public static ChangeIconNotVipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the library's default binding component. With attachToRoot false the view is not added
    // to root, but root still supplies its layout parameters.
    return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ChangeIconNotVipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The cast holds only if the binding class registered for this layout is this type or a
    // subclass of it; otherwise a ClassCastException is thrown.
    return (ChangeIconNotVipBinding) ViewDataBinding.inflateInternal(inflater, R.layout.item_change_icon_not_vip_test, root, attachToRoot, component);
  }
}
