/*
 * Inflates or binds wallpaper_ad_placeholder_item, whose root is a CardView, and looks up no child
 * views. inflate always inflates detached, adds the root to the parent only when asked, then calls
 * bind. bind rejects a null view and casts the view to CardView.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.halokeyboard.led.theme.rgb.R;

import androidx.viewbinding.ViewBinding;

/**
 * A view Binding class for
 * layout/wallpaper_ad_placeholder_item.xml.
 */
public final class WallpaperAdPlaceholderBinding implements ViewBinding {
    @NonNull
    private final CardView rootView;

    private WallpaperAdPlaceholderBinding(@NonNull CardView rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public CardView getRoot() {
        return rootView;
    }

    @NonNull
    public static WallpaperAdPlaceholderBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attach set to false and calling addView afterwards keeps the returned
        // view as the layout root, not the parent. If attachToParent is true and parent is null,
        // addView throws NullPointerException.
        View root = inflater.inflate(R.layout.wallpaper_ad_placeholder_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static WallpaperAdPlaceholderBinding bind(@NonNull View rootView) {
        // A null view would pass the cast unchanged and produce a binding with a null root, so it
        // is rejected here with the parameter name as the message.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // A root of any other type makes this cast throw ClassCastException.
        return new WallpaperAdPlaceholderBinding((CardView) rootView);
    }
}
