/*
 * Gives typed access to the wallpapers screen layout: a ConstraintLayout root with a close image
 * and a RecyclerView. inflate builds the tree from activity_wallpapers and passes it to bind. bind
 * resolves both children by id and throws a NullPointerException naming the first id not found.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.halokeyboard.led.theme.rgb.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class WallpapersBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final AppCompatImageView closeImage;

    @NonNull
    public final RecyclerView moreList;

    private WallpapersBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull AppCompatImageView closeImage,
            @NonNull RecyclerView moreList) {
        this.rootView = rootView;
        this.closeImage = closeImage;
        this.moreList = moreList;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static WallpapersBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is used, so attachToParent false keeps the null parent from being touched.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static WallpapersBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attaching is done by addView rather than by the inflater, so bind always runs on the
        // inflated root. attachToParent true requires a non-null parent.
        View root = inflater.inflate(R.layout.activity_wallpapers, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static WallpapersBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.iv_close;
            AppCompatImageView closeImage = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
            if (closeImage == null) {
                break missingId;
            }

            // The same moreRV id that ParallaxWallpapersBinding looks up, found here under a
            // ConstraintLayout root instead of an EmptyLayout.
            id = R.id.moreRV;
            RecyclerView moreList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (moreList == null) {
                break missingId;
            }

            return new WallpapersBinding((ConstraintLayout) rootView, closeImage, moreList);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
