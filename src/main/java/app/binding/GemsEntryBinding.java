/*
 * Wraps an already-inflated gems entry view tree in a binding whose public fields give typed
 * access to its children. The static bind method looks up each required child by id in a fixed
 * order and casts each result to the field's type. It stops at the first child that is absent. The
 * id of that child stays in a shared local, so a single NullPointerException at the end can name
 * it. The constructor is private and only stores references, so every instance comes from bind.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.halokeyboard.led.theme.rgb.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class GemsEntryBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final View gemsBackground;

    @NonNull
    public final ImageView gemsIcon;

    @NonNull
    public final LinearLayout gemsEntryLayout;

    @NonNull
    public final RelativeLayout gemsRoot;

    @NonNull
    public final TextView tvGemsCount;

    private GemsEntryBinding(
            @NonNull RelativeLayout rootView,
            @NonNull View gemsBackground,
            @NonNull ImageView gemsIcon,
            @NonNull LinearLayout gemsEntryLayout,
            @NonNull RelativeLayout gemsRoot,
            @NonNull TextView tvGemsCount) {
        this.rootView = rootView;
        this.gemsBackground = gemsBackground;
        this.gemsIcon = gemsIcon;
        this.gemsEntryLayout = gemsEntryLayout;
        this.gemsRoot = gemsRoot;
        this.tvGemsCount = tvGemsCount;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static GemsEntryBinding bind(@NonNull View root) {
        int id;
        // Each lookup stores its id in the local before searching. A break out of this labeled
        // block therefore always leaves the id of the view that was not found, for the message
        // below.
        missingId: {
            id = R.id.bgGems;
            View gemsBackground = ViewBindings.findChildViewById(root, id);
            if (gemsBackground == null) {
                break missingId;
            }

            id = R.id.ivGems;
            ImageView gemsIcon = (ImageView) ViewBindings.findChildViewById(root, id);
            if (gemsIcon == null) {
                break missingId;
            }

            id = R.id.llGemsEntry;
            LinearLayout gemsEntryLayout = (LinearLayout) ViewBindings.findChildViewById(root, id);
            if (gemsEntryLayout == null) {
                break missingId;
            }

            // No lookup happens here: gemsRoot is the root itself, so gemsRoot and getRoot() return the
            // same object. A root that is not a RelativeLayout throws ClassCastException here,
            // before tvGems is checked.
            RelativeLayout gemsRoot = (RelativeLayout) root;

            id = R.id.tvGems;
            TextView tvGemsCount = (TextView) ViewBindings.findChildViewById(root, id);
            if (tvGemsCount == null) {
                break missingId;
            }

            // Reached only when all four lookups succeed; root is cast a second time for the
            // private rootView field.
            return new GemsEntryBinding((RelativeLayout) root, gemsBackground, gemsIcon,
                    gemsEntryLayout, gemsRoot, tvGemsCount);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
    }
}
