/*
 * Wraps a wallpaper preview item layout in a view binding. inflate builds the view tree and hands
 * it to bind. bind looks up the two required image views and throws if either is absent. The root
 * doubles as the container field, so getRoot and container return the same ConstraintLayout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.halokeyboard.led.theme.rgb.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DoubleWallpaperPreviewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView previewImage;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final ImageView unlockIcon;

  private DoubleWallpaperPreviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView previewImage, @NonNull ConstraintLayout container,
      @NonNull ImageView unlockIcon) {
    this.rootView = rootView;
    this.previewImage = previewImage;
    this.container = container;
    this.unlockIcon = unlockIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DoubleWallpaperPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached and adds the view afterwards, so bind receives the item root rather than
    // the parent. parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.double_wallpaper_preview_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DoubleWallpaperPreviewBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error.
    int id;
    missingId: {
      id = R.id.previewIV;
      ImageView previewImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (previewImage == null) {
        break missingId;
      }

      // No lookup is needed because the container is the root view. The cast fails if the layout
      // root is not a ConstraintLayout.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.unlock_wallpaper_icon;
      ImageView unlockIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (unlockIcon == null) {
        break missingId;
      }

      return new DoubleWallpaperPreviewBinding((ConstraintLayout) rootView, previewImage, container,
          unlockIcon);
    }
    // id still holds the last id tried, so the message names the first view that was missing, for
    // example the unlock icon when the preview image was found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
