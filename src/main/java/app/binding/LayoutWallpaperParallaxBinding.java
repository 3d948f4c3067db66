/*
 * Wraps a layout that is a single ParallaxSurfaceView and exposes it both as the root and as
 * surfaceView. inflate can attach the new view to a parent and then binds it. bind does no id
 * lookups, only a null check and a cast.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.halokeyboard.led.theme.rgb.R;
import com.zalrara.parallax.image.feature.parallax.view.ParallaxSurfaceView;

import androidx.viewbinding.ViewBinding;

public final class LayoutWallpaperParallaxBinding implements ViewBinding {
    @NonNull private final ParallaxSurfaceView rootView;

    @NonNull public final ParallaxSurfaceView surfaceView;

    private LayoutWallpaperParallaxBinding(@NonNull ParallaxSurfaceView rootView,
            @NonNull ParallaxSurfaceView surfaceView) {
        this.rootView = rootView;
        this.surfaceView = surfaceView;
    }

    @Override
    @NonNull
    public ParallaxSurfaceView getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutWallpaperParallaxBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.layout_wallpaper_parallax, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutWallpaperParallaxBinding bind(@NonNull View rootView) {
        // A null root is rejected, with the parameter name as the message. There are no child ids,
        // so no missing-id message applies.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // A root of any other view class fails this cast with a ClassCastException. rootView and
        // surfaceView end up as the same object.
        ParallaxSurfaceView surfaceView = (ParallaxSurfaceView) rootView;

        return new LayoutWallpaperParallaxBinding((ParallaxSurfaceView) rootView, surfaceView);
    }
}
