/*
 * Binds an already-inflated view tree whose root is a ShadowLayout and gives typed access to two
 * TextViews, tv_limit_count and tv_time. bind casts the root and looks up each child by id in a
 * fixed order. It then either builds the holder or throws, naming the first id it could not find.
 * The root is exposed twice, through getRoot and through the shadowLayout field.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.halokeyboard.led.theme.rgb.R;
import com.lihang.ShadowLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * A view Binding class for a layout whose root is a ShadowLayout.
 */
public final class LimitCountBinding implements ViewBinding {
    @NonNull
    private final ShadowLayout rootView;

    /**
     * Always the same object as rootView, because bind passes the cast root for both constructor
     * arguments.
     */
    @NonNull
    public final ShadowLayout shadowLayout;

    @NonNull
    public final TextView tvLimitCount;

    @NonNull
    public final TextView tvTime;

    private LimitCountBinding(
        @NonNull ShadowLayout rootView,
        @NonNull ShadowLayout shadowLayout,
        @NonNull TextView tvLimitCount,
        @NonNull TextView tvTime) {
        this.rootView = rootView;
        this.shadowLayout = shadowLayout;
        this.tvLimitCount = tvLimitCount;
        this.tvTime = tvTime;
    }

    @Override
    @NonNull
    public ShadowLayout getRoot() {
        return rootView;
    }

    /**
     * A root that is not a ShadowLayout fails the cast with ClassCastException before any child
     * lookup runs.
     */
    @NonNull
    public static LimitCountBinding bind(@NonNull View rootView) {
        // Each required child is looked up in turn; the first missing one leaves the block.
        ShadowLayout shadowLayout = (ShadowLayout) rootView;

        // id always holds the id searched for most recently, so after a break it names exactly the
        // child that was missing.
        int id;
        missingId: {
            id = R.id.tv_limit_count;
            TextView tvLimitCount = ViewBindings.findChildViewById(rootView, id);
            if (tvLimitCount == null) {
                break missingId;
            }

            id = R.id.tv_time;
            TextView tvTime = ViewBindings.findChildViewById(rootView, id);
            if (tvTime == null) {
                break missingId;
            }

            // Both lookups found a view, so returning here skips the error path after the labelled
            // block.
            return new LimitCountBinding((ShadowLayout) rootView, shadowLayout, tvLimitCount, tvTime
                );
        }
        // Reached only through a break. getResourceName turns the numeric id into a readable name
        // for the message; for example, a missing tv_time gives a message ending in that
        // resource's full name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
