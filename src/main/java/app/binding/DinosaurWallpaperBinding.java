/*
 * A view binding that holds typed references to every required view of the dinosaur wallpaper
 * screen, including a nested binding for an included gems entry. bind is the only place the views
 * are looked up. It checks them one by one and throws as soon as one is absent, so a returned
 * binding never holds a null field. Both inflate overloads inflate the layout and then pass the
 * result to bind. The fields are final, so they point at the same views for the binding's whole
 * life.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.halokeyboard.led.theme.rgb.R;
import com.bralerix.dinosaur.gl.DinosaurSurfaceView;
import com.bralerix.widget.AdViewLayout;
import com.bralerix.widget.GradientBorderView;

public final class DinosaurWallpaperBinding implements ViewBinding {
  /**
   * Returned by getRoot. It is the view that bind cast to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AdViewLayout adLayout;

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

  @NonNull
  public final View contentMask;

  @NonNull
  public final TextView contentReport;

  @NonNull
  public final FrameLayout adContainer;

  /**
   * A binding over the included layout rather than a view, so the included children are reached
   * through its own fields.
   */
  @NonNull
  public final GemsEntryBinding gemsEntry;

  @NonNull
  public final ImageView wallpaperGuideIcon;

  @NonNull
  public final Group loadingGroup;

  @NonNull
  public final View loadingLayout;

  @NonNull
  public final LottieAnimationView progress;

  @NonNull
  public final TextView set;

  @NonNull
  public final TextView adLoadingText;

  @NonNull
  public final TextView wallpaperGuideText;

  @NonNull
  public final GradientBorderView unlockWallpaper;

  @NonNull
  public final ImageView wallpaperBg;

  @NonNull
  public final View wallpaperBlur;

  @NonNull
  public final ImageView wallpaperClose;

  @NonNull
  public final Group wallpaperGuideGroup;

  @NonNull
  public final View wallpaperGuideLayout;

  @NonNull
  public final DinosaurSurfaceView wallpaperView;

  /**
   * Private, so instances only come from bind, once every lookup has succeeded.
   */
  private DinosaurWallpaperBinding(@NonNull ConstraintLayout rootView,
      @NonNull AdViewLayout adLayout, @NonNull ImageView contentArrow,
      @NonNull TextView contentAuthor, @NonNull TextView contentBlock,
      @NonNull ImageView contentInfo, @NonNull LinearLayout contentLayout,
      @NonNull View contentMask, @NonNull TextView contentReport,
      @NonNull FrameLayout adContainer, @NonNull GemsEntryBinding gemsEntry,
      @NonNull ImageView wallpaperGuideIcon, @NonNull Group loadingGroup,
      @NonNull View loadingLayout, @NonNull LottieAnimationView progress, @NonNull TextView set,
      @NonNull TextView adLoadingText, @NonNull TextView wallpaperGuideText,
      @NonNull GradientBorderView unlockWallpaper, @NonNull ImageView wallpaperBg,
      @NonNull View wallpaperBlur, @NonNull ImageView wallpaperClose,
      @NonNull Group wallpaperGuideGroup, @NonNull View wallpaperGuideLayout,
      @NonNull DinosaurSurfaceView wallpaperView) {
    this.rootView = rootView;
    this.adLayout = adLayout;
    this.contentArrow = contentArrow;
    this.contentAuthor = contentAuthor;
    this.contentBlock = contentBlock;
    this.contentInfo = contentInfo;
    this.contentLayout = contentLayout;
    this.contentMask = contentMask;
    this.contentReport = contentReport;
    this.adContainer = adContainer;
    this.gemsEntry = gemsEntry;
    this.wallpaperGuideIcon = wallpaperGuideIcon;
    this.loadingGroup = loadingGroup;
    this.loadingLayout = loadingLayout;
    this.progress = progress;
    this.set = set;
    this.adLoadingText = adLoadingText;
    this.wallpaperGuideText = wallpaperGuideText;
    this.unlockWallpaper = unlockWallpaper;
    this.wallpaperBg = wallpaperBg;
    this.wallpaperBlur = wallpaperBlur;
    this.wallpaperClose = wallpaperClose;
    this.wallpaperGuideGroup = wallpaperGuideGroup;
    this.wallpaperGuideLayout = wallpaperGuideLayout;
    this.wallpaperView = wallpaperView;
  }

  /**
   * Returns the inflated or bound root, which callers normally pass to setContentView or return
   * from a fragment.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root gets no layout params from a container and is attached
   * nowhere.
   */
  @NonNull
  public static DinosaurWallpaperBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because the root is added to it with
   * addView.
   */
  @NonNull
  public static DinosaurWallpaperBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false. parent only supplies layout params here, and any
    // attaching is done separately on the next lines, so the returned root is the layout root
    // itself.
    View root = inflater.inflate(R.layout.activity_dinosaur_wallpaper, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts a root that is already inflated, for example one from setContentView or a fragment,
   * and resolves each child by id below it.
   */
  @NonNull
  public static DinosaurWallpaperBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be named in the error.
    int id;
    // Any failed lookup breaks out of this block. Only a complete set of views reaches the return
    // inside it, and every other path falls through to the exception.
    missingId: {
      id = R.id.ad_layout;
      // findChildViewById searches the views below rootView and returns null when the id is
      // absent. That null is the signal to stop.
      AdViewLayout adLayout = ViewBindings.findChildViewById(rootView, id);
      if (adLayout == null) {
        break missingId;
      }

      // Each step sets id before its lookup. If content_block is missing, for example, the first
      // four lookups succeed, the fifth returns null, and the error names content_block.
      id = R.id.content_arrow;
      ImageView contentArrow = ViewBindings.findChildViewById(rootView, id);
      if (contentArrow == null) {
        break missingId;
      }

      id = R.id.content_author;
      TextView contentAuthor = ViewBindings.findChildViewById(rootView, id);
      if (contentAuthor == null) {
        break missingId;
      }

      id = R.id.content_block;
      TextView contentBlock = ViewBindings.findChildViewById(rootView, id);
      if (contentBlock == null) {
        break missingId;
      }

      id = R.id.content_info;
      ImageView contentInfo = ViewBindings.findChildViewById(rootView, id);
      if (contentInfo == null) {
        break missingId;
      }

      id = R.id.content_layout;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.content_mask;
      View contentMask = ViewBindings.findChildViewById(rootView, id);
      if (contentMask == null) {
        break missingId;
      }

      id = R.id.content_report;
      TextView contentReport = ViewBindings.findChildViewById(rootView, id);
      if (contentReport == null) {
        break missingId;
      }

      id = R.id.fl_ad_container;
      FrameLayout adContainer = ViewBindings.findChildViewById(rootView, id);
      if (adContainer == null) {
        break missingId;
      }

      id = R.id.includeGemsEntry;
      // The include is found as a plain view first. Its absence is reported under includeGemsEntry
      // before any nested binding is attempted.
      View gemsEntry = ViewBindings.findChildViewById(rootView, id);
      if (gemsEntry == null) {
        break missingId;
      }
      // Wraps the included root so that its children are looked up relative to that root.
      GemsEntryBinding binding_gemsEntry = GemsEntryBinding.bind(gemsEntry);

      id = R.id.iv_wallpaper_guide;
      ImageView wallpaperGuideIcon = ViewBindings.findChildViewById(rootView, id);
      if (wallpaperGuideIcon == null) {
        break missingId;
      }

      id = R.id.loading_group;
      Group loadingGroup = ViewBindings.findChildViewById(rootView, id);
      if (loadingGroup == null) {
        break missingId;
      }

      id = R.id.loading_layout;
      View loadingLayout = ViewBindings.findChildViewById(rootView, id);
      if (loadingLayout == null) {
        break missingId;
      }

      id = R.id.progress;
      LottieAnimationView progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.set;
      TextView set = ViewBindings.findChildViewById(rootView, id);
      if (set == null) {
        break missingId;
      }

      id = R.id.tv_ad_loading;
      TextView adLoadingText = ViewBindings.findChildViewById(rootView, id);
      if (adLoadingText == null) {
        break missingId;
      }

      id = R.id.tv_wallpaper_guide;
      TextView wallpaperGuideText = ViewBindings.findChildViewById(rootView, id);
      if (wallpaperGuideText == null) {
        break missingId;
      }

      id = R.id.unlock_wallpaper;
      GradientBorderView unlockWallpaper = ViewBindings.findChildViewById(rootView, id);
      if (unlockWallpaper == null) {
        break missingId;
      }

      id = R.id.wallpaper_bg;
      ImageView wallpaperBg = ViewBindings.findChildViewById(rootView, id);
      if (wallpaperBg == null) {
        break missingId;
      }

      id = R.id.wallpaper_blur;
      View wallpaperBlur = ViewBindings.findChildViewById(rootView, id);
      if (wallpaperBlur == null) {
        break missingId;
      }

      id = R.id.wallpaper_close;
      ImageView wallpaperClose = ViewBindings.findChildViewById(rootView, id);
      if (wallpaperClose == null) {
        break missingId;
      }

      id = R.id.wallpaper_guide_group;
      Group wallpaperGuideGroup = ViewBindings.findChildViewById(rootView, id);
      if (wallpaperGuideGroup == null) {
        break missingId;
      }

      id = R.id.wallpaper_guide_layout;
      View wallpaperGuideLayout = ViewBindings.findChildViewById(rootView, id);
      if (wallpaperGuideLayout == null) {
        break missingId;
      }

      id = R.id.wallpaper_view;
      DinosaurSurfaceView wallpaperView = ViewBindings.findChildViewById(rootView, id);
      if (wallpaperView == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a ConstraintLayout. Any other root type would throw
      // a ClassCastException at this point.
      return new DinosaurWallpaperBinding((ConstraintLayout) rootView, adLayout, contentArrow,
          contentAuthor, contentBlock, contentInfo, contentLayout, contentMask, contentReport,
          adContainer, binding_gemsEntry, wallpaperGuideIcon, loadingGroup, loadingLayout, progress,
          set, adLoadingText, wallpaperGuideText, unlockWallpaper, wallpaperBg, wallpaperBlur,
          wallpaperClose, wallpaperGuideGroup, wallpaperGuideLayout, wallpaperView);
    }
    // Turns the numeric id left from the failed step into its readable resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    // Fails fast with an unchecked exception instead of returning a binding with a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
