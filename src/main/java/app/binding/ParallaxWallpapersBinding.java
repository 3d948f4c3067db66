/*
 * Gives typed access to the parallax wallpapers fragment layout, whose root is an EmptyLayout
 * holding a RecyclerView and a scroll background view. inflate builds the tree from
 * parallax_wallpapers_fragment and hands it to bind. bind checks each child by id and throws a
 * NullPointerException naming the first one absent. The root itself is returned by getRoot and is
 * also exposed as emptyLayout.
 */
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

public final class ParallaxWallpapersBinding implements ViewBinding {
    @NonNull
    private final EmptyLayout rootView;

    @NonNull
    public final EmptyLayout emptyLayout;

    @NonNull
    public final RecyclerView moreList;

    @NonNull
    public final View scrollBackground;

    private ParallaxWallpapersBinding(@NonNull EmptyLayout rootView,
            @NonNull EmptyLayout emptyLayout, @NonNull RecyclerView moreList,
            @NonNull View scrollBackground) {
        this.rootView = rootView;
        this.emptyLayout = emptyLayout;
        this.moreList = moreList;
        this.scrollBackground = scrollBackground;
    }

    @Override
    @NonNull
    public EmptyLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ParallaxWallpapersBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach is always false here and is done by addView below, so bind runs on the inflated
        // root either way. Passing parent still lets the inflater build layout params from it.
        // attachToParent true with a null parent throws at addView.
        View root = inflater.inflate(R.layout.parallax_wallpapers_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ParallaxWallpapersBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // emptyLayout is the root rather than a looked-up child, so it and getRoot() return the same
            // object. This cast runs before any id is set. A wrong root type therefore throws
            // ClassCastException, never the missing-view exception.
            EmptyLayout emptyLayout = (EmptyLayout) rootView;

            id = R.id.moreRV;
            RecyclerView moreList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (moreList == null) {
                break missingId;
            }

            id = R.id.view_scroll_bg;
            View scrollBackground = ViewBindings.findChildViewById(rootView, id);
            if (scrollBackground == null) {
                break missingId;
            }

            // Both lookups succeeded. rootView is cast again for the private rootView field and is
            // the same object as emptyLayout.
            return new ParallaxWallpapersBinding((EmptyLayout) rootView, emptyLayout, moreList,
                    scrollBackground);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
