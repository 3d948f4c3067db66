/*
 * Binds the one-text layout R.layout.wallpaper_success. inflate creates the tree, and bind finds
 * the single AppCompatTextView, throwing with its resource name if it is absent, and keeps the
 * root LinearLayout for getRoot.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.halokeyboard.led.theme.rgb.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * 壁纸设置成功提示的视图绑定类
 */
public final class WallpaperSuccessBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootLayout;

    @NonNull
    public final AppCompatTextView successText;

    private WallpaperSuccessBinding(@NonNull LinearLayout rootLayout,
                                    @NonNull AppCompatTextView successText) {
        this.rootLayout = rootLayout;
        this.successText = successText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static WallpaperSuccessBinding inflate(@NonNull LayoutInflater inflater,
                                                  @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params here, and the view is added manually below so
        // that bind receives the layout root. A null parent with attachToParent true throws
        // NullPointerException.
        View root = inflater.inflate(R.layout.wallpaper_success, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static WallpaperSuccessBinding bind(@NonNull View rootView) {
        int id = R.id.tv_success;
        AppCompatTextView successText = ViewBindings.findChildViewById(rootView, id);
        if (successText == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // The cast requires the layout root to be a LinearLayout; otherwise ClassCastException is
        // thrown even though the lookup succeeded.
        return new WallpaperSuccessBinding((LinearLayout) rootView, successText);
    }
}
