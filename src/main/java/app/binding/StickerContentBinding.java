/*
 * Declares the sixteen typed view fields and four variables of the activity_sticker2_content data
 * binding: title, index, enabled and clickListener. A concrete subclass implements the abstract
 * setters; this class defines no getters for those variables. inflate always inflates without a
 * parent and with a binding component, by default DataBindingUtil's.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.halokeyboard.led.theme.rgb.R;
import com.bralerix.widget.AdContainerFrameLayout;

public abstract class StickerContentBinding extends ViewDataBinding {
  @NonNull
  public final LottieAnimationView animationView;

  @NonNull
  public final AppCompatImageView backIcon;

  @NonNull
  public final ImageView previewImage;

  @NonNull
  public final AppCompatTextView actionText;

  @NonNull
  public final NestedScrollView scrollContainer;

  @NonNull
  public final ProgressBar loadingBar;

  @NonNull
  public final RecyclerView stickerList;

  @NonNull
  public final AdContainerFrameLayout adContainer;

  @NonNull
  public final AppCompatTextView countText;

  @NonNull
  public final View divider;

  @NonNull
  public final AppCompatTextView hintText;

  @NonNull
  public final AppCompatImageView editIcon;

  @NonNull
  public final AppCompatImageView shareIcon;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final AppCompatTextView subtitleText;

  @NonNull
  public final AppCompatTextView titleText;

  /**
   * Protected so subclass setters can record values; it holds null until a setter runs, as index
   * holds 0 and enabled holds false.
   */
  protected String title;

  protected int index;

  protected boolean enabled;

  protected View.OnClickListener clickListener;

  /**
   * Stores the sixteen views passed by the subclass unchanged. The parameter order differs from
   * the field declaration order, so the subclass call must follow this signature exactly.
   */
  protected StickerContentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AdContainerFrameLayout adContainer, CardView cardView, AppCompatImageView backIcon,
      AppCompatImageView shareIcon, AppCompatImageView editIcon, ImageView previewImage,
      ProgressBar loadingBar, LottieAnimationView animationView, RecyclerView stickerList,
      NestedScrollView scrollContainer, AppCompatTextView titleText,
      AppCompatTextView subtitleText, AppCompatTextView actionText,
      AppCompatTextView countText, AppCompatTextView hintText, View divider) {
    super(_bindingComponent, _root, _localFieldCount);
    this.adContainer = adContainer;
    this.cardView = cardView;
    this.backIcon = backIcon;
    this.shareIcon = shareIcon;
    this.editIcon = editIcon;
    this.previewImage = previewImage;
    this.loadingBar = loadingBar;
    this.animationView = animationView;
    this.stickerList = stickerList;
    this.scrollContainer = scrollContainer;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.actionText = actionText;
    this.countText = countText;
    this.hintText = hintText;
    this.divider = divider;
  }

  /**
   * Accepts null, so implementations must handle a missing title.
   */
  public abstract void setTitle(@Nullable String title);

  public abstract void setIndex(int index);

  public abstract void setEnabled(boolean enabled);

  /**
   * Accepts null, so implementations must handle the case where no listener is set.
   */
  public abstract void setClickListener(@Nullable View.OnClickListener clickListener);

  @NonNull
  public static StickerContentBinding inflate(@NonNull LayoutInflater inflater) {
    // Forwards to the deprecated overload with DataBindingUtil's default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static StickerContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and false mean the root carries no container layout parameters, and the caller
    // must attach it, for example with setContentView.
    return ViewDataBinding.inflateInternal(inflater, R.layout.activity_sticker2_content, null, false, component);
  }
}
