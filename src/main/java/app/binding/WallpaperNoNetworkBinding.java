/*
 * Binds the no-network wallpaper layout: a FrameLayout root holding an empty-state group (button,
 * icon, layout and title) and a Lottie progress view. inflate creates the layout, optionally adds
 * it to the parent, and passes the root to bind, which resolves the five children. The root is
 * exposed twice, once through getRoot and once as the public rootLayout field.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.halokeyboard.led.theme.rgb.R;

public final class WallpaperNoNetworkBinding implements ViewBinding {
    @NonNull
    public final AppCompatTextView emptyButton;

    @NonNull
    public final AppCompatImageView emptyIcon;

    @NonNull
    public final LinearLayout emptyLayout;

    @NonNull
    public final AppCompatTextView emptyTitle;

    @NonNull
    public final LottieAnimationView progressView;

    /**
     * Backs getRoot; it is the same object as rootLayout.
     */
    @NonNull
    private final FrameLayout rootFrame;

    /**
     * Not looked up by id: bind sets it to the root view itself, so rootLayout == getRoot() always
     * holds for an instance built by bind.
     */
    @NonNull
    public final FrameLayout rootLayout;

    private WallpaperNoNetworkBinding(@NonNull FrameLayout rootFrame,
            @NonNull AppCompatTextView emptyButton, @NonNull AppCompatImageView emptyIcon,
            @NonNull LinearLayout emptyLayout, @NonNull AppCompatTextView emptyTitle,
            @NonNull LottieAnimationView progressView, @NonNull FrameLayout rootLayout) {
        this.rootFrame = rootFrame;
        this.emptyButton = emptyButton;
        this.emptyIcon = emptyIcon;
        this.emptyLayout = emptyLayout;
        this.emptyTitle = emptyTitle;
        this.progressView = progressView;
        this.rootLayout = rootLayout;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootFrame;
    }

    @NonNull
    public static WallpaperNoNetworkBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent supplies layout params while attachToRoot is false; a true attachToParent
        // with a null parent throws a NullPointerException at addView.
        View root = inflater.inflate(R.layout.wallpaper_no_network, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static WallpaperNoNetworkBinding bind(@NonNull View rootView) {
      
        // Each lookup stores its id here first so the throw names the first missing child.
        int id;
        missingId: {
            // The five children are checked in the order empty_btn, empty_icon,
            // empty_layout_empty, empty_title, progress, so if the icon and the title are both
            // missing, only empty_icon is reported.
            id = R.id.empty_btn;
            AppCompatTextView emptyButton = ViewBindings.findChildViewById(rootView, R.id.empty_btn);
            if (emptyButton == null) {
                break missingId;
            }

            id = R.id.empty_icon;
            AppCompatImageView emptyIcon = ViewBindings.findChildViewById(rootView, R.id.empty_icon);
            if (emptyIcon == null) {
                break missingId;
            }

            id = R.id.empty_layout_empty;
            LinearLayout emptyLayout = ViewBindings.findChildViewById(rootView, R.id.empty_layout_empty);
            if (emptyLayout == null) {
                break missingId;
            }

            id = R.id.empty_title;
            AppCompatTextView emptyTitle = ViewBindings.findChildViewById(rootView, R.id.empty_title);
            if (emptyTitle == null) {
                break missingId;
            }

            id = R.id.progress;
            LottieAnimationView progressView = ViewBindings.findChildViewById(rootView, R.id.progress);
            if (progressView == null) {
                break missingId;
            }

            // The root is reused rather than searched, so no missing-view case exists for
            // rootLayout; a root that is not a FrameLayout throws ClassCastException here.
            FrameLayout rootLayout = (FrameLayout) rootView;

            // The same root object is passed for both the private rootFrame and the public
            // rootLayout.
            return new WallpaperNoNetworkBinding((FrameLayout) rootView, emptyButton, emptyIcon,
                    emptyLayout, emptyTitle, progressView, rootLayout);
        }
        // Resolves the failing id to its resource name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
