/*
 * Binds a native-ad layout whose root is itself the only exposed view. inflate builds the
 * home_native_ad layout, attaches it to the parent only if asked, and then calls bind. bind does
 * no child lookups; it casts the root to CardView and stores it as both the root and cardView.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.halokeyboard.led.theme.rgb.R;

public final class HomeNativeAdBinding implements ViewBinding {
    @NonNull
    private final CardView rootView;

    @NonNull
    public final CardView cardView;

    private HomeNativeAdBinding(@NonNull CardView rootView, @NonNull CardView cardView) {
        this.rootView = rootView;
        this.cardView = cardView;
    }

    @Override
    @NonNull
    public CardView getRoot() {
        return rootView;
    }

    @NonNull
    public static HomeNativeAdBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The view is inflated with attachToRoot false so that bind gets the layout's own root
        // rather than the parent. If attachToParent is true while parent is null, addView throws a
        // NullPointerException.
        View root = inflater.inflate(R.layout.home_native_ad, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static HomeNativeAdBinding bind(@NonNull View rootView) {
        // This explicit check is the only null guard, because no child lookup runs that could fail
        // first.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        CardView cardView = (CardView) rootView;

        // rootView and cardView end up as the same object, so changes made through either
        // reference affect one view.
        return new HomeNativeAdBinding((CardView) rootView, cardView);
    }
}
