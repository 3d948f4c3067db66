/*
 * Wraps an already inflated layout whose ConstraintLayout root holds one ColorBar. There is no
 * inflate method here, so callers supply the root view to bind.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.halokeyboard.led.theme.rgb.R;
import com.bralerix.wallpaper.custom.view.ColorBar;

public final class ColorBarBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootLayout;

    @NonNull
    public final ColorBar colorBar;

    private ColorBarBinding(@NonNull ConstraintLayout rootLayout, @NonNull ColorBar colorBar) {
        this.rootLayout = rootLayout;
        this.colorBar = colorBar;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static ColorBarBinding bind(@NonNull View rootView) {
      
        int id;
        // There is only one required view, so the error path can only ever report colorBar.
        missingId: {
            id = R.id.colorBar;
            ColorBar colorBar = ViewBindings.findChildViewById(rootView, R.id.colorBar);
            if (colorBar == null) {
                break missingId;
            }

            // The root must be a ConstraintLayout, or this cast throws ClassCastException.
            return new ColorBarBinding((ConstraintLayout) rootView, colorBar);
        }
        String missingId = rootView.getResources().getResourceName(id);
        // A NullPointerException carrying the view's resource name means the layout has no
        // colorBar child.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
