/*
 * Inflates or wraps a small ConstraintLayout and keeps one image view and one text view, found by
 * id, in final fields. Only the three-argument inflate exists, so callers always pick a parent and
 * whether to attach. bind throws a NullPointerException naming the first missing id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.halokeyboard.led.theme.rgb.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ThemeTitleBinding implements ViewBinding {
    /**
     * Field names differ from the ids: moreIcon comes from iv_more and moreText from tv_more.
     */
    @NonNull public final ImageView moreIcon;
    @NonNull public final TextView moreText;
    @NonNull private final ConstraintLayout rootView;

    private ThemeTitleBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView moreIcon,
            @NonNull TextView moreText) {
        this.rootView = rootView;
        this.moreIcon = moreIcon;
        this.moreText = moreText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ThemeTitleBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false, so the inflater returns the new root and not the parent. With
        // attachToParent true, a null parent throws a NullPointerException on addView.
        View root = inflater.inflate(R.layout.theme_title, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ThemeTitleBinding bind(@NonNull View rootView) {
        // On the first missing view, break out with its id for the error message.
        int id;
        missingId: {
            id = R.id.iv_more;
            ImageView moreIcon = ViewBindings.findChildViewById(rootView, id);
            if (moreIcon == null) {
                break missingId;
            }

            id = R.id.tv_more;
            TextView moreText = ViewBindings.findChildViewById(rootView, id);
            if (moreText == null) {
                break missingId;
            }

            // The root is cast only after both lookups succeed. A root that is not a
            // ConstraintLayout raises a ClassCastException here.
            return new ThemeTitleBinding((ConstraintLayout) rootView, moreIcon, moreText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
