/*
 * The abstract base of a data binding for a content screen: it exposes final view references plus
 * four bindable variables (title, count, enabled flag and click listener). A concrete subclass
 * supplies the abstract setters. Those setters are meant to store into the protected fields, which
 * the getters here only read back. The views are received through the constructor, and inflate
 * obtains an instance through the data binding runtime with the default binding component.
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
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.halokeyboard.led.theme.rgb.R;
import com.bralerix.widget.AdContainerFrameLayout;

public abstract class TermsContentBinding extends ViewDataBinding {
  /**
   * Protected, so the subclass setter can write it. getClickListener returns whatever was last
   * stored here, including null.
   */
  protected View.OnClickListener clickListener;

  protected boolean enabled;

  protected String title;

  /**
   * Defaults to 0 and enabled to false until the matching setter runs.
   */
  protected int count;

  @NonNull
  public final AdContainerFrameLayout adContainer;

  @NonNull
  public final AppCompatImageView ivClose;

  @NonNull
  public final AppCompatImageView ivBack;

  @NonNull
  public final AppCompatImageView ivMore;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final LottieAnimationView progress;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final AppCompatTextView tvTitle;

  @NonNull
  public final AppCompatTextView tvSubtitle;

  @NonNull
  public final AppCompatTextView tvAction;

  @NonNull
  public final AppCompatTextView tvTip;

  @NonNull
  public final AppCompatTextView tvHint;

  @NonNull
  public final View maskView;

  /**
   * _localFieldCount goes straight to ViewDataBinding and sizes its per-binding tracking of
   * observed fields. The view parameters are assigned one-to-one to the final fields.
   */
  protected TermsContentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AdContainerFrameLayout adContainer, AppCompatImageView ivClose, AppCompatImageView ivBack,
      AppCompatImageView ivMore, ProgressBar progressBar, LottieAnimationView progress,
      RecyclerView recyclerView, NestedScrollView scrollView, AppCompatTextView tvTitle,
      AppCompatTextView tvSubtitle, AppCompatTextView tvAction, AppCompatTextView tvTip,
      AppCompatTextView tvHint, View maskView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.adContainer = adContainer;
    this.ivClose = ivClose;
    this.ivBack = ivBack;
    this.ivMore = ivMore;
    this.progressBar = progressBar;
    this.progress = progress;
    this.recyclerView = recyclerView;
    this.scrollView = scrollView;
    this.tvTitle = tvTitle;
    this.tvSubtitle = tvSubtitle;
    this.tvAction = tvAction;
    this.tvTip = tvTip;
    this.tvHint = tvHint;
    this.maskView = maskView;
  }

  /**
   * Implemented by the subclass. getTitle reflects a new value only if that implementation writes
   * it to the title field.
   */
  public abstract void setTitle(@Nullable String title);

  @Nullable
  public String getTitle() {
    return title;
  }

  public abstract void setCount(int count);

  public int getCount() {
    return count;
  }

  public abstract void setEnabled(boolean enabled);

  public boolean getEnabled() {
    return enabled;
  }

  public abstract void setClickListener(@Nullable View.OnClickListener clickListener);

  @Nullable
  public View.OnClickListener getClickListener() {
    return clickListener;
  }

  @NonNull
  public static TermsContentBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the process-wide default binding component, so any adapters registered there apply to
    // this layout.
    return inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static TermsContentBinding inflateWithComponent(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // Inflates with no parent and no attaching, then casts the runtime's result. That result must
    // be a TermsContentBinding subclass, or the cast throws.
    return ((TermsContentBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_terms_content, null, false, bindingComponent));
  }
}
