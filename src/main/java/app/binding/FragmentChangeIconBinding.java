/*
 * Holds the views of the fragment_change_icon layout under a RelativeLayout root. inflate always
 * inflates without attaching, adds the root to the parent only when asked, and then passes it to
 * bind. bind looks up each required child by id in a fixed order, stops at the first one that is
 * absent, and throws with that id's resource name. The included loading view is wrapped in its own
 * LottieProgressBinding.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.halokeyboard.led.theme.rgb.R;
import com.bralerix.util.VerticalCenterButton;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FragmentChangeIconBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final AppCompatImageView ivHelp;

    /**
     * Binding for the included loading layout rather than a raw view.
     */
    @NonNull
    public final LottieProgressBinding includeLoading;

    @NonNull
    public final RecyclerView rvIcons;

    /**
     * Found under the id tvInstallAll.
     */
    @NonNull
    public final AppCompatButton btnInstallAll;

    @NonNull
    public final TextView tvSelect;

    /**
     * Found under the id unlockByCoin.
     */
    @NonNull
    public final VerticalCenterButton btnUnlock;

    private FragmentChangeIconBinding(@NonNull RelativeLayout rootView,
        @NonNull AppCompatImageView ivHelp, @NonNull LottieProgressBinding includeLoading,
        @NonNull RecyclerView rvIcons, @NonNull AppCompatButton btnInstallAll,
        @NonNull TextView tvSelect, @NonNull VerticalCenterButton btnUnlock) {
        this.rootView = rootView;
        this.ivHelp = ivHelp;
        this.includeLoading = includeLoading;
        this.rvIcons = rvIcons;
        this.btnInstallAll = btnInstallAll;
        this.tvSelect = tvSelect;
        this.btnUnlock = btnUnlock;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentChangeIconBinding inflate(@NonNull LayoutInflater inflater,
                                                    @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attach false makes the call return the layout's own root instead of the
        // parent. When attachToParent is true the parent must be non-null, or addView throws
        // NullPointerException.
        View root = inflater.inflate(R.layout.fragment_change_icon, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentChangeIconBinding bind(@NonNull View rootView) {
        // Holds the id last looked up, so after a break it names the view that was not found.
        int id;
        // Any break leaves this block and skips the return, falling through to the throw below.
        missingId:
        {
            id = R.id.iv_help;
            AppCompatImageView ivHelp = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
            if (ivHelp == null) {
                break missingId;
            }

            id = R.id.loading;
            View loading = ViewBindings.findChildViewById(rootView, id);
            if (loading == null) {
                break missingId;
            }
            // Built only after the include root is known to exist.
            LottieProgressBinding binding_includeLoading = LottieProgressBinding.bind(loading);

            id = R.id.rvIcons;
            RecyclerView rvIcons = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (rvIcons == null) {
                break missingId;
            }

            id = R.id.tvInstallAll;
            AppCompatButton btnInstallAll = (AppCompatButton) ViewBindings.findChildViewById(rootView, id);
            if (btnInstallAll == null) {
                break missingId;
            }

            id = R.id.tvSelect;
            TextView tvSelect = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvSelect == null) {
                break missingId;
            }

            id = R.id.unlockByCoin;
            VerticalCenterButton btnUnlock = (VerticalCenterButton) ViewBindings.findChildViewById(rootView, id);
            if (btnUnlock == null) {
                break missingId;
            }

            // A root that is not a RelativeLayout throws ClassCastException here.
            return new FragmentChangeIconBinding((RelativeLayout) rootView, ivHelp,
                binding_includeLoading, rvIcons, btnInstallAll, tvSelect, btnUnlock);
        }
        // getResourceName gives the full name of the id, in package:type/entry form, for the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
