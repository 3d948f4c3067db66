/*
 * Wraps the inflated ad frame layout, whose root view is itself a CardView, so getRoot() and the
 * cardView field return the same object. inflate() builds the view without attaching it, adds it
 * to the parent only when asked, and then hands it to bind(), which casts the root.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.halokeyboard.led.theme.rgb.R;

import java.util.Objects;
import androidx.viewbinding.ViewBinding;

public final class AdFrameLayoutBinding implements ViewBinding {
    @NonNull
    private final CardView rootView;

    @NonNull
    public final CardView cardView;

    private AdFrameLayoutBinding(@NonNull CardView rootView, @NonNull CardView cardView) {
        this.rootView = rootView;
        this.cardView = cardView;
    }

    @Override
    @NonNull
    public CardView getRoot() {
        return rootView;
    }

    @NonNull
    public static AdFrameLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attach set to false returns the layout's own root rather than the parent,
        // so bind() always receives the CardView.
        View root = inflater.inflate(R.layout.ad_frame_layout, parent, false);
        if (attachToParent) {
            // When attachToParent is true, parent must be non-null.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AdFrameLayoutBinding bind(@NonNull View rootView) {
        Objects.requireNonNull(rootView, "rootView");

        // Throws ClassCastException if the root is not a CardView.
        CardView cardView = (CardView) rootView;

        return new AdFrameLayoutBinding((CardView) rootView, cardView);
    }
}
