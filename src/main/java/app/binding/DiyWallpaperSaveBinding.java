/*
 * Wraps an inflated wallpaper-save screen layout so callers reach its child views through typed
 * fields instead of repeated lookups. Instances come only from bind(), either called directly on
 * an existing view or reached through inflate(), which inflates
 * R.layout.activity_diy_wallpaper_save and then binds it. bind() checks every required child in a
 * fixed order and stops at the first absent one with a NullPointerException naming its ID, so a
 * returned binding never holds a null field.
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
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.halokeyboard.led.theme.rgb.R;
import com.bralerix.widget.AdViewLayout;
import com.bralerix.widget.RatioImageView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Holds nine required views of R.layout.activity_diy_wallpaper_save plus the root ConstraintLayout
 * returned by getRoot().
 */
public final class DiyWallpaperSaveBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AdViewLayout adLayout;

  @NonNull
  public final TextView applyTV;

  @NonNull
  public final ImageView backIV;

  @NonNull
  public final FrameLayout flAdContainer;

  @NonNull
  public final View flNavigation;

  /**
   * A nested binding, not a view; it is built from the included layout's root during bind().
   */
  @NonNull
  public final GemsEntryBinding includeGemsEntry;

  @NonNull
  public final CardView previewCard;

  @NonNull
  public final RatioImageView previewIV;

  @NonNull
  public final TextView unlockWallpaper;

  /**
   * Private, so every instance goes through bind() and its null checks; it only stores the
   * references it is given.
   */
  private DiyWallpaperSaveBinding(@NonNull ConstraintLayout rootView,
      @NonNull AdViewLayout adLayout, @NonNull TextView applyTV, @NonNull ImageView backIV,
      @NonNull FrameLayout flAdContainer, @NonNull View flNavigation,
      @NonNull GemsEntryBinding includeGemsEntry, @NonNull CardView previewCard,
      @NonNull RatioImageView previewIV, @NonNull TextView unlockWallpaper) {
    this.rootView = rootView;
    this.adLayout = adLayout;
    this.applyTV = applyTV;
    this.backIV = backIV;
    this.flAdContainer = flAdContainer;
    this.flNavigation = flNavigation;
    this.includeGemsEntry = includeGemsEntry;
    this.previewCard = previewCard;
    this.previewIV = previewIV;
    this.unlockWallpaper = unlockWallpaper;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DiyWallpaperSaveBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout parameters from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DiyWallpaperSaveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent without attaching, which lets parent shape the root's layout
    // parameters; attaching is done by hand below, so attachToParent true with a null parent fails
    // at addView.
    View root = inflater.inflate(R.layout.activity_diy_wallpaper_save, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DiyWallpaperSaveBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out to the error below.
    int id;
    missingId: {
      id = R.id.ad_layout;
      AdViewLayout adLayout = (AdViewLayout) ViewBindings.findChildViewById(rootView, id);
      if (adLayout == null) {
        break missingId;
      }

      id = R.id.applyTV;
      TextView applyTV = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (applyTV == null) {
        break missingId;
      }

      id = R.id.backIV;
      ImageView backIV = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (backIV == null) {
        break missingId;
      }

      id = R.id.fl_ad_container;
      FrameLayout flAdContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (flAdContainer == null) {
        break missingId;
      }

      id = R.id.fl_navigation;
      // No cast here: the field is typed as plain View, so any view type under this ID is
      // accepted.
      View flNavigation = ViewBindings.findChildViewById(rootView, id);
      if (flNavigation == null) {
        break missingId;
      }

      id = R.id.includeGemsEntry;
      View includeGemsEntry = ViewBindings.findChildViewById(rootView, id);
      if (includeGemsEntry == null) {
        break missingId;
      }
      // Reached only after the null check, so GemsEntryBinding.bind always receives the included
      // layout's root and builds the nested binding stored in includeGemsEntry.
      GemsEntryBinding binding_includeGemsEntry = GemsEntryBinding.bind(includeGemsEntry);

      id = R.id.previewCard;
      CardView previewCard = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (previewCard == null) {
        break missingId;
      }

      id = R.id.previewIV;
      RatioImageView previewIV = (RatioImageView) ViewBindings.findChildViewById(rootView, id);
      if (previewIV == null) {
        break missingId;
      }

      id = R.id.unlock_wallpaper;
      TextView unlockWallpaper = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (unlockWallpaper == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeeded; the cast requires the root itself to be a
      // ConstraintLayout, otherwise ClassCastException is thrown.
      return new DiyWallpaperSaveBinding((ConstraintLayout) rootView, adLayout, applyTV, backIV,
          flAdContainer, flNavigation, binding_includeGemsEntry, previewCard, previewIV,
          unlockWallpaper);
    }
    // id still holds the last ID assigned before the break, so the message names the first missing
    // view; for example, with ad_layout present and applyTV absent, it names the applyTV resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
