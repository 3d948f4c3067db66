/*
 * Wraps the activity_static_custom_wallpaper layout in twenty-two typed final fields. They cover
 * the custom wallpaper view, an edit text, toolbar and function buttons, masks and three
 * ViewStubs. Both inflate overloads end in bind. bind looks up every view by id in a fixed order
 * and either builds the binding through the private constructor or throws naming the first id it
 * could not find. No field changes after construction, so later changes to the view tree are not
 * reflected in the fields.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.halokeyboard.led.theme.rgb.R;
import com.bralerix.wallpaper.custom.view.CustomWallpaperView;
import com.bralerix.widget.KeyBoardApplyEditText;

public final class StaticCustomWallpaperBinding implements ViewBinding {
  /**
   * bind casts the root to ConstraintLayout, so the layout's top element must be one or bind fails
   * with ClassCastException before the missing-view message can apply.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View bottomBarMask;

  @NonNull
  public final LinearLayout bottomFunction;

  @NonNull
  public final CustomWallpaperView customWallpaperView;

  @NonNull
  public final LinearLayout diyColor;

  @NonNull
  public final ImageView diyFullScreen;

  @NonNull
  public final LinearLayout diySize;

  @NonNull
  public final LinearLayout diyText;

  @NonNull
  public final KeyBoardApplyEditText etDiy;

  @NonNull
  public final AppCompatImageView ivCustomWallpaper;

  @NonNull
  public final AppCompatImageView ivCustomWallpaperBack;

  @NonNull
  public final ImageView ivCustomWallpaperFunction;

  @NonNull
  public final ImageView ivDiyColor;

  @NonNull
  public final ImageView ivDiySize;

  @NonNull
  public final ImageView ivDiyText;

  @NonNull
  public final ImageView ivSure;

  @NonNull
  public final View topBarMask;

  @NonNull
  public final AppCompatTextView tvCustomWallpaperReset;

  @NonNull
  public final AppCompatTextView tvCustomWallpaperSave;

  @NonNull
  public final View viewBackground;

  /**
   * The three stub references are captured at bind time. Once a stub is inflated, it removes
   * itself from the hierarchy, so the field then points at a detached view, and inflating the same
   * stub again throws IllegalStateException.
   */
  @NonNull
  public final ViewStub viewStubColor;

  @NonNull
  public final ViewStub viewStubSize;

  @NonNull
  public final ViewStub viewStubText;

  /**
   * Private: only bind calls it, after every argument has passed its null check.
   */
  private StaticCustomWallpaperBinding(@NonNull ConstraintLayout rootView,
      @NonNull View bottomBarMask, @NonNull LinearLayout bottomFunction,
      @NonNull CustomWallpaperView customWallpaperView, @NonNull LinearLayout diyColor,
      @NonNull ImageView diyFullScreen, @NonNull LinearLayout diySize,
      @NonNull LinearLayout diyText, @NonNull KeyBoardApplyEditText etDiy,
      @NonNull AppCompatImageView ivCustomWallpaper,
      @NonNull AppCompatImageView ivCustomWallpaperBack,
      @NonNull ImageView ivCustomWallpaperFunction, @NonNull ImageView ivDiyColor,
      @NonNull ImageView ivDiySize, @NonNull ImageView ivDiyText, @NonNull ImageView ivSure,
      @NonNull View topBarMask, @NonNull AppCompatTextView tvCustomWallpaperReset,
      @NonNull AppCompatTextView tvCustomWallpaperSave, @NonNull View viewBackground,
      @NonNull ViewStub viewStubColor, @NonNull ViewStub viewStubSize,
      @NonNull ViewStub viewStubText) {
    this.rootView = rootView;
    this.bottomBarMask = bottomBarMask;
    this.bottomFunction = bottomFunction;
    this.customWallpaperView = customWallpaperView;
    this.diyColor = diyColor;
    this.diyFullScreen = diyFullScreen;
    this.diySize = diySize;
    this.diyText = diyText;
    this.etDiy = etDiy;
    this.ivCustomWallpaper = ivCustomWallpaper;
    this.ivCustomWallpaperBack = ivCustomWallpaperBack;
    this.ivCustomWallpaperFunction = ivCustomWallpaperFunction;
    this.ivDiyColor = ivDiyColor;
    this.ivDiySize = ivDiySize;
    this.ivDiyText = ivDiyText;
    this.ivSure = ivSure;
    this.topBarMask = topBarMask;
    this.tvCustomWallpaperReset = tvCustomWallpaperReset;
    this.tvCustomWallpaperSave = tvCustomWallpaperSave;
    this.viewBackground = viewBackground;
    this.viewStubColor = viewStubColor;
    this.viewStubSize = viewStubSize;
    this.viewStubText = viewStubText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StaticCustomWallpaperBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root gets no container layout parameters until the caller adds it
    // somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StaticCustomWallpaperBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is forced to false so that parent only supplies layout parameters. When
    // attachToParent is true, parent must be non-null for the addView call below.
    View root = inflater.inflate(R.layout.activity_static_custom_wallpaper, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Should run on a freshly inflated layout. After a stub has been inflated it is gone from the
   * hierarchy, its lookup can fail, and bind then throws. For example, if diy_size is absent but
   * the five views checked before it exist, the sixth lookup breaks out and the message names
   * diy_size.
   */
  @NonNull
  public static StaticCustomWallpaperBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break leaves the missing view's id in it. The success
    // path returns inside this block, so the code after it runs only after a break.
    missingId: {
      id = R.id.bottom_bar_mask;
      View bottomBarMask = ViewBindings.findChildViewById(rootView, id);
      if (bottomBarMask == null) {
        break missingId;
      }

      id = R.id.bottom_function;
      LinearLayout bottomFunction = ViewBindings.findChildViewById(rootView, id);
      if (bottomFunction == null) {
        break missingId;
      }

      id = R.id.custom_wallpaper_view;
      CustomWallpaperView customWallpaperView = ViewBindings.findChildViewById(rootView, id);
      if (customWallpaperView == null) {
        break missingId;
      }

      id = R.id.diy_color;
      LinearLayout diyColor = ViewBindings.findChildViewById(rootView, id);
      if (diyColor == null) {
        break missingId;
      }

      id = R.id.diy_full_screen;
      ImageView diyFullScreen = ViewBindings.findChildViewById(rootView, id);
      if (diyFullScreen == null) {
        break missingId;
      }

      id = R.id.diy_size;
      LinearLayout diySize = ViewBindings.findChildViewById(rootView, id);
      if (diySize == null) {
        break missingId;
      }

      id = R.id.diy_text;
      LinearLayout diyText = ViewBindings.findChildViewById(rootView, id);
      if (diyText == null) {
        break missingId;
      }

      id = R.id.et_diy;
      KeyBoardApplyEditText etDiy = ViewBindings.findChildViewById(rootView, id);
      if (etDiy == null) {
        break missingId;
      }

      id = R.id.iv_custom_wallpaper;
      AppCompatImageView ivCustomWallpaper = ViewBindings.findChildViewById(rootView, id);
      if (ivCustomWallpaper == null) {
        break missingId;
      }

      id = R.id.iv_custom_wallpaper_back;
      AppCompatImageView ivCustomWallpaperBack = ViewBindings.findChildViewById(rootView, id);
      if (ivCustomWallpaperBack == null) {
        break missingId;
      }

      id = R.id.iv_custom_wallpaper_function;
      ImageView ivCustomWallpaperFunction = ViewBindings.findChildViewById(rootView, id);
      if (ivCustomWallpaperFunction == null) {
        break missingId;
      }

      id = R.id.iv_diy_color;
      ImageView ivDiyColor = ViewBindings.findChildViewById(rootView, id);
      if (ivDiyColor == null) {
        break missingId;
      }

      id = R.id.iv_diy_size;
      ImageView ivDiySize = ViewBindings.findChildViewById(rootView, id);
      if (ivDiySize == null) {
        break missingId;
      }

      id = R.id.iv_diy_text;
      ImageView ivDiyText = ViewBindings.findChildViewById(rootView, id);
      if (ivDiyText == null) {
        break missingId;
      }

      id = R.id.iv_sure;
      ImageView ivSure = ViewBindings.findChildViewById(rootView, id);
      if (ivSure == null) {
        break missingId;
      }

      id = R.id.top_bar_mask;
      View topBarMask = ViewBindings.findChildViewById(rootView, id);
      if (topBarMask == null) {
        break missingId;
      }

      id = R.id.tv_custom_wallpaper_reset;
      AppCompatTextView tvCustomWallpaperReset = ViewBindings.findChildViewById(rootView, id);
      if (tvCustomWallpaperReset == null) {
        break missingId;
      }

      id = R.id.tv_custom_wallpaper_save;
      AppCompatTextView tvCustomWallpaperSave = ViewBindings.findChildViewById(rootView, id);
      if (tvCustomWallpaperSave == null) {
        break missingId;
      }

      id = R.id.view_background;
      View viewBackground = ViewBindings.findChildViewById(rootView, id);
      if (viewBackground == null) {
        break missingId;
      }

      // The ViewStub lookups come last, so a missing stub is reported only when every ordinary
      // view was found.
      id = R.id.viewStubColor;
      ViewStub viewStubColor = ViewBindings.findChildViewById(rootView, id);
      if (viewStubColor == null) {
        break missingId;
      }

      id = R.id.viewStubSize;
      ViewStub viewStubSize = ViewBindings.findChildViewById(rootView, id);
      if (viewStubSize == null) {
        break missingId;
      }

      id = R.id.viewStubText;
      ViewStub viewStubText = ViewBindings.findChildViewById(rootView, id);
      if (viewStubText == null) {
        break missingId;
      }

      // Reached only after all twenty-two lookups succeeded. The arguments follow the
      // constructor's parameter order, which must stay aligned with the field assignments there.
      return new StaticCustomWallpaperBinding((ConstraintLayout) rootView, bottomBarMask,
          bottomFunction, customWallpaperView, diyColor, diyFullScreen, diySize, diyText, etDiy,
          ivCustomWallpaper, ivCustomWallpaperBack, ivCustomWallpaperFunction, ivDiyColor, ivDiySize,
          ivDiyText, ivSure, topBarMask, tvCustomWallpaperReset, tvCustomWallpaperSave,
          viewBackground, viewStubColor, viewStubSize, viewStubText);
    }
    // Converts the numeric id to its full resource name, so the message names the missing view for
    // whoever reads the crash.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
