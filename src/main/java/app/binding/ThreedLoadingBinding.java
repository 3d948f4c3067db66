/*
 * Gives typed access to the threed loading layout: a FrameLayout root with a Lottie animation, a
 * loading container, a progress bar, a text view and a second FrameLayout. The one-argument
 * inflate delegates with no parent. The three-argument inflate builds
 * activity_wallpaper_threed_loading and passes the result to bind, which resolves five children by
 * id in order. The first child that is absent ends the search, and its id is named in the thrown
 * NullPointerException.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.airbnb.lottie.LottieAnimationView;
import com.halokeyboard.led.theme.rgb.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ThreedLoadingBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final LottieAnimationView loadingAnimation;

    @NonNull
    public final LinearLayout loadingContainer;

    @NonNull
    public final ProgressBar downloadProgress;

    @NonNull
    public final AppCompatTextView downloadingText;

    @NonNull
    public final FrameLayout unityContainer;

    private ThreedLoadingBinding(@NonNull FrameLayout rootView,
            @NonNull LottieAnimationView loadingAnimation,
            @NonNull LinearLayout loadingContainer,
            @NonNull ProgressBar downloadProgress,
            @NonNull AppCompatTextView downloadingText,
            @NonNull FrameLayout unityContainer) {
        this.rootView = rootView;
        this.loadingAnimation = loadingAnimation;
        this.loadingContainer = loadingContainer;
        this.downloadProgress = downloadProgress;
        this.downloadingText = downloadingText;
        this.unityContainer = unityContainer;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ThreedLoadingBinding inflate(@NonNull LayoutInflater inflater) {
        // Without a parent no layout params come from a container, and because attachToParent is
        // false the null parent is never used.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ThreedLoadingBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater always gets attach false, and attaching is done by addView below, so bind
        // runs on the inflated root in every case. attachToParent true with a null parent throws a
        // NullPointerException at addView.
        View root = inflater.inflate(R.layout.activity_wallpaper_threed_loading, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ThreedLoadingBinding bind(@NonNull View root) {
        int id;
        missingId: {
            // Each id is stored before its lookup, so after a break the local holds the id of the
            // missing view for the exception message.
            id = R.id.lav_progress;
            LottieAnimationView loadingAnimation = (LottieAnimationView) ViewBindings.findChildViewById(root, id);
            if (loadingAnimation == null) {
                break missingId;
            }

            id = R.id.ll_loading_container;
            LinearLayout loadingContainer = (LinearLayout) ViewBindings.findChildViewById(root, id);
            if (loadingContainer == null) {
                break missingId;
            }

            id = R.id.pb_downloading_percent;
            ProgressBar downloadProgress = (ProgressBar) ViewBindings.findChildViewById(root, id);
            if (downloadProgress == null) {
                break missingId;
            }

            id = R.id.tv_downloading;
            AppCompatTextView downloadingText = (AppCompatTextView) ViewBindings.findChildViewById(root, id);
            if (downloadingText == null) {
                break missingId;
            }

            id = R.id.unity_container;
            FrameLayout unityContainer = (FrameLayout) ViewBindings.findChildViewById(root, id);
            if (unityContainer == null) {
                break missingId;
            }

            // Reached only when all five lookups return views. The root is cast to FrameLayout
            // here, so a root of another type throws ClassCastException only after every child was
            // found.
            return new ThreedLoadingBinding((FrameLayout) root, loadingAnimation, loadingContainer,
                    downloadProgress, downloadingText, unityContainer);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
    }
}
