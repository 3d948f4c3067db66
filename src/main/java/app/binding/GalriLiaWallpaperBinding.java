/*
 * Binds a screen layout built around a ViewPager2 of pages with a circle indicator, an ad area, a
 * help icon, a back icon and apply and unlock texts. inflate creates the view tree and passes it
 * to bind. bind looks up each required view in a fixed order, stops at the first one missing and
 * turns its id into the error message. The included gems entry is bound by GemsEntryBinding, so
 * this binding holds a nested binding in that slot rather than a raw view.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.halokeyboard.led.theme.rgb.R;
import com.bralerix.widget.AdViewLayout;
import com.bralerix.widget.CircleIndicatorView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class GalriLiaWallpaperBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AdViewLayout adLayout;

  @NonNull
  public final FrameLayout adContainer;

  /**
   * Nested binding for the included entry block; its child views are reached through this object,
   * not through fields of this class.
   */
  @NonNull
  public final GemsEntryBinding gemsEntry;

  @NonNull
  public final CircleIndicatorView galriLiaIndicator;

  @NonNull
  public final AppCompatImageView helpIcon;

  @NonNull
  public final ImageView backIcon;

  @NonNull
  public final ImageView previewBackground;

  @NonNull
  public final TextView applyWallpaperText;

  @NonNull
  public final TextView unlockWallpaperText;

  @NonNull
  public final View actionView;

  @NonNull
  public final ViewPager2 vpGalriLia;

  private GalriLiaWallpaperBinding(@NonNull ConstraintLayout rootView,
      @NonNull AdViewLayout adLayout, @NonNull FrameLayout adContainer,
      @NonNull GemsEntryBinding gemsEntry, @NonNull CircleIndicatorView galriLiaIndicator,
      @NonNull AppCompatImageView helpIcon, @NonNull ImageView backIcon,
      @NonNull ImageView previewBackground, @NonNull TextView applyWallpaperText,
      @NonNull TextView unlockWallpaperText, @NonNull View actionView,
      @NonNull ViewPager2 vpGalriLia) {
    this.rootView = rootView;
    this.adLayout = adLayout;
    this.adContainer = adContainer;
    this.gemsEntry = gemsEntry;
    this.galriLiaIndicator = galriLiaIndicator;
    this.helpIcon = helpIcon;
    this.backIcon = backIcon;
    this.previewBackground = previewBackground;
    this.applyWallpaperText = applyWallpaperText;
    this.unlockWallpaperText = unlockWallpaperText;
    this.actionView = actionView;
    this.vpGalriLia = vpGalriLia;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GalriLiaWallpaperBinding inflate(@NonNull LayoutInflater inflater) {
    // Form with no parent: the view gets no layout parameters from a parent and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GalriLiaWallpaperBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false and calling addView afterwards means bind sees the layout root itself. With
    // attachToParent true, parent must be non-null.
    View root = inflater.inflate(R.layout.activity_photo_shuffle_wallpaper, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GalriLiaWallpaperBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error.
    int id;
    missingId: {
      id = R.id.ad_layout;
      AdViewLayout adLayout = (AdViewLayout) ViewBindings.findChildViewById(rootView, id);
      if (adLayout == null) {
        break missingId;
      }

      id = R.id.fl_ad_container;
      FrameLayout adContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (adContainer == null) {
        break missingId;
      }

      id = R.id.includeGemsEntry;
      // Looked up as a plain View because only its presence is checked here; the typed children
      // inside it are resolved by GemsEntryBinding.bind.
      View includeGemsEntry = ViewBindings.findChildViewById(rootView, id);
      if (includeGemsEntry == null) {
        break missingId;
      }
      // The nested bind runs only after the include is found, so a missing include is reported
      // with this binding's own id.
      GemsEntryBinding gemsEntry = GemsEntryBinding.bind(includeGemsEntry);

      id = R.id.indicator_photo_shuffle;
      CircleIndicatorView galriLiaIndicator = (CircleIndicatorView) ViewBindings.findChildViewById(rootView, id);
      if (galriLiaIndicator == null) {
        break missingId;
      }

      id = R.id.iv_help;
      AppCompatImageView helpIcon = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (helpIcon == null) {
        break missingId;
      }

      id = R.id.iv_photo_shuffle_back;
      ImageView backIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (backIcon == null) {
        break missingId;
      }

      id = R.id.previewBg;
      ImageView previewBackground = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (previewBackground == null) {
        break missingId;
      }

      id = R.id.tv_apply_wallpaper;
      TextView applyWallpaperText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (applyWallpaperText == null) {
        break missingId;
      }

      id = R.id.tv_unlock_wallpaper;
      TextView unlockWallpaperText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (unlockWallpaperText == null) {
        break missingId;
      }

      id = R.id.view_photo_shuffle_action;
      View actionView = ViewBindings.findChildViewById(rootView, id);
      if (actionView == null) {
        break missingId;
      }

      id = R.id.vp_photo_shuffle;
      ViewPager2 vpGalriLia = (ViewPager2) ViewBindings.findChildViewById(rootView, id);
      if (vpGalriLia == null) {
        break missingId;
      }

      // The root cast assumes the layout root is a ConstraintLayout. The argument order must match
      // the private constructor's parameter list, because several parameters share a type and a
      // swap would still compile.
      return new GalriLiaWallpaperBinding((ConstraintLayout) rootView, adLayout, adContainer,
          gemsEntry, galriLiaIndicator, helpIcon, backIcon, previewBackground,
          applyWallpaperText, unlockWallpaperText, actionView, vpGalriLia);
    }
    // Reached only through a break, with id holding the first lookup that returned null. For
    // example, if both ad views are found but iv_help is absent, the message names iv_help and the
    // later views are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
