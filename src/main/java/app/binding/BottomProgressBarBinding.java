/*
 * Binds the bottom progress bar layout, whose FrameLayout root holds a single Lottie animation
 * view. inflate creates the layout, optionally adds it to the parent, and then hands the root to
 * bind for the lookup.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.halokeyboard.led.theme.rgb.R;

public final class BottomProgressBarBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootFrame;

    @NonNull
    public final LottieAnimationView progressBar;

    private BottomProgressBarBinding(@NonNull FrameLayout rootFrame,
            @NonNull LottieAnimationView progressBar) {
        this.rootFrame = rootFrame;
        this.progressBar = progressBar;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootFrame;
    }

    @NonNull
    public static BottomProgressBarBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing the parent lets the inflater build layout params for the root, while
        // attachToRoot false keeps the root as the returned view; the view is added afterwards
        // only when attachToParent is true.
        View root = inflater.inflate(R.layout.bottom_progress_bar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BottomProgressBarBinding bind(@NonNull View rootView) {
      
        int id;
        // The labeled block lets a failed lookup jump straight to the error path, with id still
        // set to progress_bar_bottom.
        missingId: {
            id = R.id.progress_bar_bottom;
            LottieAnimationView progressBar = ViewBindings.findChildViewById(rootView, R.id.progress_bar_bottom);
            if (progressBar == null) {
                break missingId;
            }

            // The cast throws ClassCastException when the given root is not a FrameLayout.
            return new BottomProgressBarBinding((FrameLayout) rootView, progressBar);
        }
        String missingId = rootView.getResources().getResourceName(id);
        // The exception message carries the resource name of the view that was not found.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
