/*
 * Binds the theme icon screen with a ConstraintLayout root. inflate expands theme_icon, attaches
 * it only on request, and calls bind. bind resolves the children in a fixed order, but for the
 * loading entry it finds the view with id R.id.loading and wraps it in a nested
 * LottieProgressBinding, which is stored instead of a view. A ViewStub is kept unexpanded for a
 * limit-event section. The first missing id throws a NullPointerException naming it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.halokeyboard.led.theme.rgb.R;
import com.bralerix.util.VerticalCenterButton;

public final class ThemeIconBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final RelativeLayout haveThemeIcon;

    @NonNull
    public final AppCompatImageView ivHelp;

    /**
     * Holds the ViewStub as found; once the stub is inflated, Android replaces it in the
     * hierarchy, so this field still points to the detached stub.
     */
    @NonNull
    public final ViewStub limitEventViewStub;

    /**
     * A nested binding rather than a view, built by LottieProgressBinding.bind from the child with
     * id R.id.loading.
     */
    @NonNull
    public final LottieProgressBinding loadingLayout;

    @NonNull
    public final LinearLayout noThemeIcon;

    @NonNull
    public final RecyclerView rvIcons;

    /**
     * The view with id R.id.tvInstallAll is cast to AppCompatButton.
     */
    @NonNull
    public final AppCompatButton tvInstallAll;

    @NonNull
    public final TextView tvSelect;

    /**
     * The view with id R.id.unlockByCoin is cast to VerticalCenterButton.
     */
    @NonNull
    public final VerticalCenterButton unlockByCoin;

    private ThemeIconBinding(@NonNull ConstraintLayout rootView,
            @NonNull RelativeLayout haveThemeIcon, @NonNull AppCompatImageView ivHelp,
            @NonNull ViewStub limitEventViewStub, @NonNull LottieProgressBinding loadingLayout,
            @NonNull LinearLayout noThemeIcon, @NonNull RecyclerView rvIcons,
            @NonNull AppCompatButton tvInstallAll, @NonNull TextView tvSelect,
            @NonNull VerticalCenterButton unlockByCoin) {
        this.rootView = rootView;
        this.haveThemeIcon = haveThemeIcon;
        this.ivHelp = ivHelp;
        this.limitEventViewStub = limitEventViewStub;
        this.loadingLayout = loadingLayout;
        this.noThemeIcon = noThemeIcon;
        this.rvIcons = rvIcons;
        this.tvInstallAll = tvInstallAll;
        this.tvSelect = tvSelect;
        this.unlockByCoin = unlockByCoin;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ThemeIconBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and no attachment, equivalent to calling the three-argument form
        // with null and false.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ThemeIconBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so the result is always the layout's own root; attaching is done
        // by addView only when asked.
        View root = inflater.inflate(R.layout.theme_icon, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ThemeIconBinding bind(@NonNull View rootView) {
        int id;
        // Any lookup that returns null breaks out of this block, and id names the failed view in
        // the exception below.
        missingId: {
            id = R.id.have_theme_icon;
            RelativeLayout haveThemeIcon = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (haveThemeIcon == null) {
                break missingId;
            }
            id = R.id.iv_help;
            AppCompatImageView ivHelp = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
            if (ivHelp == null) {
                break missingId;
            }
            id = R.id.limit_event_viewStub;
            ViewStub limitEventViewStub = (ViewStub) ViewBindings.findChildViewById(rootView, id);
            if (limitEventViewStub == null) {
                break missingId;
            }
            id = R.id.loading;
            // Found as a plain View because it is the root of an included layout and is wrapped by
            // its own binding below.
            View loading = ViewBindings.findChildViewById(rootView, id);
            if (loading == null) {
                break missingId;
            }
            // The nested bind runs before the next lookup. If the included layout lacks one of its
            // own children, that binding's exception is thrown, not this method's exception naming
            // loading.
            LottieProgressBinding loadingLayout = LottieProgressBinding.bind(loading);
            id = R.id.no_theme_icon;
            LinearLayout noThemeIcon = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (noThemeIcon == null) {
                break missingId;
            }
            id = R.id.rvIcons;
            RecyclerView rvIcons = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (rvIcons == null) {
                break missingId;
            }
            id = R.id.tvInstallAll;
            AppCompatButton tvInstallAll = (AppCompatButton) ViewBindings.findChildViewById(rootView, id);
            if (tvInstallAll == null) {
                break missingId;
            }
            id = R.id.tvSelect;
            TextView tvSelect = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvSelect == null) {
                break missingId;
            }
            id = R.id.unlockByCoin;
            VerticalCenterButton unlockByCoin = (VerticalCenterButton) ViewBindings.findChildViewById(rootView, id);
            if (unlockByCoin == null) {
                break missingId;
            }

            // The root is cast only after all nine entries are resolved, so a root that is not a
            // ConstraintLayout throws a ClassCastException here.
            return new ThemeIconBinding((ConstraintLayout) rootView, haveThemeIcon, ivHelp,
                    limitEventViewStub, loadingLayout, noThemeIcon, rvIcons, tvInstallAll, tvSelect, unlockByCoin);
        }
        // For example, a missing rvIcons leaves id set to R.id.rvIcons, so the message names that
        // resource.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
