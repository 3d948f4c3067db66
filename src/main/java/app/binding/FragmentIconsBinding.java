/*
 * Wraps the fragment_icons layout, whose root view is itself an EmptyLayout, and exposes that root
 * along with the RecyclerView and scroll-background view inside it. Callers either use inflate,
 * which builds the view tree and passes it to bind, or call bind directly on an existing tree.
 * bind finds each child by id and throws if any is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.halokeyboard.led.theme.rgb.R;
import com.bralerix.widget.EmptyLayout;

public final class FragmentIconsBinding implements ViewBinding {
    @NonNull
    private final EmptyLayout rootView;

    @NonNull
    public final EmptyLayout emptyLayout;

    @NonNull
    public final RecyclerView moreRecyclerView;

    @NonNull
    public final View viewScrollBg;

    private FragmentIconsBinding(@NonNull EmptyLayout rootView, @NonNull EmptyLayout emptyLayout,
            @NonNull RecyclerView moreRecyclerView, @NonNull View viewScrollBg) {
        this.rootView = rootView;
        this.emptyLayout = emptyLayout;
        this.moreRecyclerView = moreRecyclerView;
        this.viewScrollBg = viewScrollBg;
    }

    @Override
    @NonNull
    public EmptyLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentIconsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // false is always passed so the inflater returns the new layout root rather than the
        // parent. Attaching is then done by addView, which needs a non-null parent whenever
        // attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_icons, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentIconsBinding bind(@NonNull View rootView) {
        // The root is cast rather than searched for, so emptyLayout and rootView end up as the
        // same object; a layout whose root is not an EmptyLayout fails here with
        // ClassCastException.
        EmptyLayout emptyLayout = (EmptyLayout) rootView;

        // id is written before each lookup so that, after a break out of the labeled block, it
        // still holds the id of the view that was missing.
        int id;
        missingId: {
            id = R.id.moreRV;
            RecyclerView moreRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (moreRecyclerView == null) {
                break missingId;
            }

            id = R.id.view_scroll_bg;
            View viewScrollBg = ViewBindings.findChildViewById(rootView, id);
            if (viewScrollBg == null) {
                break missingId;
            }

            return new FragmentIconsBinding((EmptyLayout) rootView, emptyLayout, moreRecyclerView, viewScrollBg);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
