/*
 * Binds the recommend wallpaper layout, whose LinearLayout root is also the only exposed content
 * view. inflate creates the layout, optionally adds it to the parent, and hands the root to bind,
 * which does no child lookups. Any LinearLayout root therefore binds successfully.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.halokeyboard.led.theme.rgb.R;

import java.util.Objects;

public final class WallpaperRecommendBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootLayout;

    /**
     * Points to the same LinearLayout as the private root, so views added here go directly into
     * the root.
     */
    @NonNull
    public final LinearLayout contentLayout;

    private WallpaperRecommendBinding(@NonNull LinearLayout rootLayout,
            @NonNull LinearLayout contentLayout) {
        this.rootLayout = rootLayout;
        this.contentLayout = contentLayout;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static WallpaperRecommendBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so that bind receives the layout root; with attachToParent
        // true, parent must be non-null or addView throws a NullPointerException.
        View root = inflater.inflate(R.layout.wallpaper_recommend, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static WallpaperRecommendBinding bind(@NonNull View rootView) {
        // There is no lookup to fail, so the only checks are this null test, which throws a
        // NullPointerException whose message is "rootView", and the cast below.
        Objects.requireNonNull(rootView, "rootView");
        // The same view fills both fields; a root that is not a LinearLayout throws
        // ClassCastException.
        return new WallpaperRecommendBinding((LinearLayout) rootView, (LinearLayout) rootView);
    }
}
