package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.halokeyboard.led.theme.rgb.R;
import com.bralerix.widget.EmptyLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Holds the views of R.layout.fragment_wallpaper. getRoot() returns the root EmptyLayout.
 */
public final class WallpaperFragmentBinding implements ViewBinding {
  @NonNull
  private final EmptyLayout rootView;

  @NonNull
  public final EmptyLayout emptyLayout;

  @NonNull
  public final RecyclerView moreList;

  @NonNull
  public final View viewScrollBg;

  private WallpaperFragmentBinding(@NonNull EmptyLayout rootView, @NonNull EmptyLayout emptyLayout,
      @NonNull RecyclerView moreRV, @NonNull View viewScrollBg) {
    this.rootView = rootView;
    this.emptyLayout = emptyLayout;
    this.moreList = moreRV;
    this.viewScrollBg = viewScrollBg;
  }

  @Override
  @NonNull
  public EmptyLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WallpaperFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent without attaching lets the root take layout params from it. Attaching is then
    // done by hand, so parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_wallpaper, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WallpaperFragmentBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out to the error below.
    int id;
    missingId: {
      // The root itself is the EmptyLayout, so emptyLayout and getRoot() hold the same object. A root of
      // any other type throws ClassCastException here.
      EmptyLayout emptyLayout = (EmptyLayout) rootView;

      id = R.id.moreRV;
      RecyclerView moreRV = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (moreRV == null) {
        break missingId;
      }

      id = R.id.view_scroll_bg;
      View viewScrollBg = ViewBindings.findChildViewById(rootView, id);
      if (viewScrollBg == null) {
        break missingId;
      }

      return new WallpaperFragmentBinding((EmptyLayout) rootView, emptyLayout, moreRV,
          viewScrollBg);
    }
    // id still holds the ID whose lookup failed, so the message names that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
