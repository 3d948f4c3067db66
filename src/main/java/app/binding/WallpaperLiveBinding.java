/*
 * Binds activity_wallpaper_live: inflate loads the layout, and bind looks up, in that order, a
 * view stub, the content info row, an included gems entry, the guide views and two wallpaper image
 * views, storing them in final fields. The first id not found stops the lookups and becomes a
 * NullPointerException naming it. The included layout is wrapped by GemsEntryBinding.bind once its
 * root is found. getRoot returns the root ConstraintLayout.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.halokeyboard.led.theme.rgb.R;

public final class WallpaperLiveBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Holds the ViewStub itself; inflating a stub removes it from the hierarchy, so after that this
   * field refers to the detached stub, not to the inflated content.
   */
  @NonNull
  public final ViewStub abViewStub;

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
  public final GemsEntryBinding includeGemsEntry;

  @NonNull
  public final ImageView ivWallpaperGuide;

  @NonNull
  public final ImageView wallpaperBg;

  @NonNull
  public final ImageView wallpaperBlur;

  @NonNull
  public final ConstraintLayout wallpaperGuideLayout;

  private WallpaperLiveBinding(@NonNull ConstraintLayout rootView, @NonNull ViewStub abViewStub,
      @NonNull ImageView contentArrow, @NonNull TextView contentAuthor,
      @NonNull TextView contentBlock, @NonNull ImageView contentInfo,
      @NonNull LinearLayout contentLayout, @NonNull View contentMask,
      @NonNull TextView contentReport, @NonNull GemsEntryBinding includeGemsEntry,
      @NonNull ImageView ivWallpaperGuide, @NonNull ImageView wallpaperBg,
      @NonNull ImageView wallpaperBlur, @NonNull ConstraintLayout wallpaperGuideLayout) {
    this.rootView = rootView;
    this.abViewStub = abViewStub;
    this.contentArrow = contentArrow;
    this.contentAuthor = contentAuthor;
    this.contentBlock = contentBlock;
    this.contentInfo = contentInfo;
    this.contentLayout = contentLayout;
    this.contentMask = contentMask;
    this.contentReport = contentReport;
    this.includeGemsEntry = includeGemsEntry;
    this.ivWallpaperGuide = ivWallpaperGuide;
    this.wallpaperBg = wallpaperBg;
    this.wallpaperBlur = wallpaperBlur;
    this.wallpaperGuideLayout = wallpaperGuideLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WallpaperLiveBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root is built without parent layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WallpaperLiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is false here so that inflate returns the layout root for bind; a given
    // parent only supplies layout params until the addView below.
    View root = inflater.inflate(R.layout.activity_wallpaper_live, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WallpaperLiveBinding bind(@NonNull View rootView) {
    // On the first missing view, id still holds its resource id for the error message.
    int id;
    // Labeled block: a failed lookup breaks to the error path below and skips the constructor, so
    // bind never returns a binding with missing views.
    missingId: {
      id = R.id.ab_view_stub;
      // The stub is found only while it is still in the hierarchy, so bind belongs before the stub
      // is inflated.
      ViewStub abViewStub = ViewBindings.findChildViewById(rootView, id);
      if (abViewStub == null) {
        break missingId;
      }

      id = R.id.content_arrow;
      // Each typed local casts the found view without a check, so a view of another class under
      // this id throws ClassCastException instead of the missing-id error.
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

      id = R.id.includeGemsEntry;
      // The include's id is carried by the included layout's root, so this finds that root and
      // passes it to GemsEntryBinding.bind.
      View includeGemsEntry = ViewBindings.findChildViewById(rootView, id);
      if (includeGemsEntry == null) {
        break missingId;
      }
      GemsEntryBinding binding_includeGemsEntry = GemsEntryBinding.bind(includeGemsEntry);

      id = R.id.iv_wallpaper_guide;
      ImageView ivWallpaperGuide = ViewBindings.findChildViewById(rootView, id);
      if (ivWallpaperGuide == null) {
        break missingId;
      }

      id = R.id.wallpaper_bg;
      ImageView wallpaperBg = ViewBindings.findChildViewById(rootView, id);
      if (wallpaperBg == null) {
        break missingId;
      }

      id = R.id.wallpaper_blur;
      ImageView wallpaperBlur = ViewBindings.findChildViewById(rootView, id);
      if (wallpaperBlur == null) {
        break missingId;
      }

      id = R.id.wallpaper_guide_layout;
      ConstraintLayout wallpaperGuideLayout = ViewBindings.findChildViewById(rootView, id);
      if (wallpaperGuideLayout == null) {
        break missingId;
      }

      // Requires the layout root to be a ConstraintLayout; any other type throws
      // ClassCastException here, after all lookups have succeeded.
      return new WallpaperLiveBinding((ConstraintLayout) rootView, abViewStub, contentArrow,
          contentAuthor, contentBlock, contentInfo, contentLayout, contentMask, contentReport,
          binding_includeGemsEntry, ivWallpaperGuide, wallpaperBg, wallpaperBlur,
          wallpaperGuideLayout);
    }
    // Maps the id to its resource name, for example package:id/wallpaper_blur when that view is
    // the first one missing, so the message names the layout id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
