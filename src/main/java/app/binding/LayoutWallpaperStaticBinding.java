/*
 * Binds layout_wallpaper_static, whose root is a CardView holding one RatioImageView; inflate
 * loads the layout and calls bind, which casts the root, finds the image by id and throws a
 * NullPointerException naming the id if the image is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.halokeyboard.led.theme.rgb.R;
import com.bralerix.widget.RatioImageView;

public final class LayoutWallpaperStaticBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final RatioImageView previewImage;

  private LayoutWallpaperStaticBinding(@NonNull CardView rootView, @NonNull CardView cardView,
      @NonNull RatioImageView previewImage) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.previewImage = previewImage;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutWallpaperStaticBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_wallpaper_static, parent, false);
    // parent has to be non-null when attachToParent is true, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutWallpaperStaticBinding bind(@NonNull View rootView) {
    // The root itself is the card, so it fills both the root and the card field.
    int id;
    missingId: {
      // The cast runs before the lookup, so a root that is not a CardView throws
      // ClassCastException before any missing-view check.
      CardView view = (CardView) rootView;

      // The previewImage field is filled from the previewIV id, so that id has to exist in this
      // layout.
      id = R.id.previewIV;
      RatioImageView previewImage = ViewBindings.findChildViewById(rootView, id);
      if (previewImage == null) {
        break missingId;
      }

      return new LayoutWallpaperStaticBinding(view, view, previewImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
