/*
 * Binds the coin center screen layout to typed view fields. inflateWithParent inflates
 * R.layout.activity_coin_center and passes the root to bind, which looks up each required child by
 * id and builds the holder; inflate is the shortcut with no parent. The included gems entry is
 * wrapped in its own GemsEntryBinding rather than exposed as a bare view. A missing view makes
 * bind throw before any holder is created, so callers never get a partly filled binding.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.halokeyboard.led.theme.rgb.R;
import com.bralerix.widget.AdContainerFrameLayout;

public final class ActivityCoinCenterBinding implements ViewBinding {
    @NonNull
    public final AdContainerFrameLayout adFrame;

    @NonNull
    public final FrameLayout navigationFrame;

    /**
     * Wraps the included layout; bind builds it from the view found under includeGemsEntry before
     * the outer holder is created.
     */
    @NonNull
    public final GemsEntryBinding gemsEntry;

    @NonNull
    public final AppCompatImageView backButton;

    @NonNull
    public final RecyclerView taskList;

    /**
     * The view that was passed to bind, cast to RelativeLayout; getRoot returns it.
     */
    @NonNull
    private final RelativeLayout rootLayout;

    private ActivityCoinCenterBinding(@NonNull RelativeLayout rootLayout,
            @NonNull AdContainerFrameLayout adFrame, @NonNull FrameLayout navigationFrame,
            @NonNull GemsEntryBinding gemsEntry, @NonNull AppCompatImageView backButton,
            @NonNull RecyclerView taskList) {
        this.rootLayout = rootLayout;
        this.adFrame = adFrame;
        this.navigationFrame = navigationFrame;
        this.gemsEntry = gemsEntry;
        this.backButton = backButton;
        this.taskList = taskList;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static ActivityCoinCenterBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent the inflater has no container to build layout params from, so the
        // root's layout_ attributes in the XML are not applied at this point.
        return inflateWithParent(inflater, (ViewGroup) null, false);
    }

    @NonNull
    public static ActivityCoinCenterBinding inflateWithParent(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attachToRoot false even when attaching, so the returned view is the layout
        // root that bind expects; if attachToParent is true and parent is null, addView throws a
        // NullPointerException.
        View root = inflater.inflate(R.layout.activity_coin_center, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityCoinCenterBinding bind(@NonNull View rootView) {
      
        // Holds the id being looked up. Each check sets it before searching, so a break leaves it
        // naming the first missing view, in the order adFrame, fl_navigation, includeGemsEntry,
        // iv_back, rvTask.
        int id;
        missingId: {
            id = R.id.adFrame;
            AdContainerFrameLayout adFrame = ViewBindings.findChildViewById(rootView, R.id.adFrame);
            if (adFrame == null) {
                break missingId;
            }

            id = R.id.fl_navigation;
            FrameLayout navigationFrame = ViewBindings.findChildViewById(rootView, R.id.fl_navigation);
            if (navigationFrame == null) {
                break missingId;
            }

            id = R.id.includeGemsEntry;
            View gemsEntry = ViewBindings.findChildViewById(rootView, R.id.includeGemsEntry);
            if (gemsEntry == null) {
                break missingId;
            }
            // The include's root is bound separately so its inner views come from
            // GemsEntryBinding's own lookups.
            GemsEntryBinding gemsEntryBinding = GemsEntryBinding.bind(gemsEntry);

            id = R.id.iv_back;
            AppCompatImageView backButton = ViewBindings.findChildViewById(rootView, R.id.iv_back);
            if (backButton == null) {
                break missingId;
            }

            id = R.id.rvTask;
            RecyclerView taskList = ViewBindings.findChildViewById(rootView, R.id.rvTask);
            if (taskList == null) {
                break missingId;
            }

            // Reached only when all five lookups succeed; the cast throws ClassCastException if
            // the root is not a RelativeLayout.
            return new ActivityCoinCenterBinding((RelativeLayout) rootView, adFrame, navigationFrame,
                    gemsEntryBinding, backButton, taskList);
        }
        // getResourceName turns the numeric id into its full resource name for the message, so a
        // missing rvTask is reported by name rather than as a number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
