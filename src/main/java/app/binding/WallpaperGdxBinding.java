/*
 * View-binding holder for the wallpaper layout, with a ConstraintLayout root. The root holds a
 * view stub, several text and image views, a plain mask view, a Lottie animation view, two nested
 * ConstraintLayouts and an included layout that gets its own GemsEntryBinding. Both inflate
 * overloads end in bind. bind looks the views up in a fixed order, stops at the first missing one
 * and throws with its resource name, and otherwise stores them all in one object. The included
 * layout is the only lookup that does more than a cast: its view goes to GemsEntryBinding.bind
 * before the remaining lookups run.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.halokeyboard.led.theme.rgb.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class WallpaperGdxBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Holds the stub as found at bind time. An inflated ViewStub removes itself from its parent, so
   * this reference does not lead to the inflated content.
   */
  @NonNull
  public final ViewStub abStub;

  @NonNull
  public final ImageView contentArrow;

  @NonNull
  public final TextView contentAuthor;

  @NonNull
  public final TextView contentBlock;

  @NonNull
  public final ImageView contentInfo;

  @NonNull
  public final LinearLayout contentLayout;

  /**
   * Plain View type, because bind does no cast on this lookup and accepts any view type.
   */
  @NonNull
  public final View contentMask;

  @NonNull
  public final TextView contentReport;

  /**
   * A nested binding built from the included layout's view, not a view itself.
   */
  @NonNull
  public final GemsEntryBinding gemsEntry;

  @NonNull
  public final ImageView wallpaperGuideIcon;

  @NonNull
  public final LottieAnimationView lottieView;

  @NonNull
  public final ImageView wallpaperBg;

  @NonNull
  public final ImageView wallpaperBlur;

  @NonNull
  public final ConstraintLayout wallpaperGlassLayout;

  @NonNull
  public final ConstraintLayout wallpaperGuideLayout;

  private WallpaperGdxBinding(@NonNull ConstraintLayout rootView, @NonNull ViewStub abStub,
      @NonNull ImageView contentArrow, @NonNull TextView contentAuthor,
      @NonNull TextView contentBlock, @NonNull ImageView contentInfo,
      @NonNull LinearLayout contentLayout, @NonNull View contentMask,
      @NonNull TextView contentReport, @NonNull GemsEntryBinding gemsEntry,
      @NonNull ImageView wallpaperGuideIcon, @NonNull LottieAnimationView lottieView,
      @NonNull ImageView wallpaperBg, @NonNull ImageView wallpaperBlur,
      @NonNull ConstraintLayout wallpaperGlassLayout,
      @NonNull ConstraintLayout wallpaperGuideLayout) {
    this.rootView = rootView;
    this.abStub = abStub;
    this.contentArrow = contentArrow;
    this.contentAuthor = contentAuthor;
    this.contentBlock = contentBlock;
    this.contentInfo = contentInfo;
    this.contentLayout = contentLayout;
    this.contentMask = contentMask;
    this.contentReport = contentReport;
    this.gemsEntry = gemsEntry;
    this.wallpaperGuideIcon = wallpaperGuideIcon;
    this.lottieView = lottieView;
    this.wallpaperBg = wallpaperBg;
    this.wallpaperBlur = wallpaperBlur;
    this.wallpaperGlassLayout = wallpaperGlassLayout;
    this.wallpaperGuideLayout = wallpaperGuideLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WallpaperGdxBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no parent layout params and the caller must attach it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WallpaperGdxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent only supplies layout params. A true attachToParent with a null parent throws
    // in addView.
    View root = inflater.inflate(R.layout.activity_wallpaper_gdx, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WallpaperGdxBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id so the error can name the missing view.
    int id;
    missingId: {
      // The stub must still be in the tree when bind runs: a stub that has already been inflated
      // has left its parent, and this lookup would no longer find it.
      id = R.id.ab_view_stub;
      ViewStub abStub = (ViewStub) ViewBindings.findChildViewById(rootView, id);
      if (abStub == null) {
        break missingId;
      }

      id = R.id.content_arrow;
      ImageView contentArrow = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (contentArrow == null) {
        break missingId;
      }

      id = R.id.content_author;
      TextView contentAuthor = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (contentAuthor == null) {
        break missingId;
      }

      id = R.id.content_block;
      TextView contentBlock = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (contentBlock == null) {
        break missingId;
      }

      id = R.id.content_info;
      ImageView contentInfo = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (contentInfo == null) {
        break missingId;
      }

      id = R.id.content_layout;
      LinearLayout contentLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.content_mask;
      View contentMask = ViewBindings.findChildViewById(rootView, id);
      if (contentMask == null) {
        break missingId;
      }

      id = R.id.content_report;
      TextView contentReport = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (contentReport == null) {
        break missingId;
      }

      id = R.id.includeGemsEntry;
      // The include's id is checked as a plain View, with no cast. The view it finds is what the
      // next call binds.
      View gemsEntry = ViewBindings.findChildViewById(rootView, id);
      if (gemsEntry == null) {
        break missingId;
      }
      // Runs before the remaining lookups. If it throws, the later views are never searched, and
      // this method's missing-id message is not produced.
      GemsEntryBinding binding_gemsEntry = GemsEntryBinding.bind(gemsEntry);

      id = R.id.iv_wallpaper_guide;
      ImageView wallpaperGuideIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (wallpaperGuideIcon == null) {
        break missingId;
      }

      id = R.id.lottie_view;
      // A view under lottie_view that is not a LottieAnimationView throws ClassCastException here
      // rather than the missing-view error.
      LottieAnimationView lottieView = (LottieAnimationView) ViewBindings.findChildViewById(rootView, id);
      if (lottieView == null) {
        break missingId;
      }

      id = R.id.wallpaper_bg;
      ImageView wallpaperBg = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (wallpaperBg == null) {
        break missingId;
      }

      id = R.id.wallpaper_blur;
      ImageView wallpaperBlur = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (wallpaperBlur == null) {
        break missingId;
      }

      id = R.id.wallpaper_glass_layout;
      ConstraintLayout wallpaperGlassLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (wallpaperGlassLayout == null) {
        break missingId;
      }

      id = R.id.wallpaper_guide_layout;
      ConstraintLayout wallpaperGuideLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (wallpaperGuideLayout == null) {
        break missingId;
      }

      // The root cast needs a ConstraintLayout. The nested binding, not the include's raw view, is
      // what gets stored.
      return new WallpaperGdxBinding((ConstraintLayout) rootView, abStub, contentArrow,
          contentAuthor, contentBlock, contentInfo, contentLayout, contentMask, contentReport,
          binding_gemsEntry, wallpaperGuideIcon, lottieView, wallpaperBg, wallpaperBlur,
          wallpaperGlassLayout, wallpaperGuideLayout);
    }
    // Example: if content_info and lottie_view are both absent, the block exits at content_info,
    // and the message ends in ":id/content_info".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
