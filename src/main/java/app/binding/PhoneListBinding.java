/*
 * Binds the phone list fragment layout, R.layout.phone_list_fragment, whose root view is itself an
 * EmptyLayout. inflate creates the tree and calls bind. bind casts the root, looks up the
 * RecyclerView and a scroll background view by id, and throws with the first missing id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.halokeyboard.led.theme.rgb.R;
import com.bralerix.widget.EmptyLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class PhoneListBinding implements ViewBinding {

    /**
     * This is the same object as emptyLayout, because bind passes the cast root view for both
     * fields, so getRoot and emptyLayout return one instance.
     */
    @NonNull
    private final EmptyLayout rootLayout;

    @NonNull
    public final EmptyLayout emptyLayout;

    @NonNull
    public final RecyclerView moreList;

    @NonNull
    public final View scrollBackground;

    private PhoneListBinding(@NonNull EmptyLayout rootLayout, @NonNull EmptyLayout emptyLayout,
                             @NonNull RecyclerView moreList,
                             @NonNull View scrollBackground) {
        this.rootLayout = rootLayout;
        this.emptyLayout = emptyLayout;
        this.moreList = moreList;
        this.scrollBackground = scrollBackground;
    }

    @NonNull
    public static PhoneListBinding inflate(@NonNull LayoutInflater inflater,
                                           @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params here and the view is attached manually below. A
        // null parent with attachToParent true throws NullPointerException.
        View root = inflater.inflate(R.layout.phone_list_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PhoneListBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            // The root itself is the EmptyLayout, so no lookup is needed. A root of any other type
            // fails here with ClassCastException before any child is searched.
            EmptyLayout emptyLayout = (EmptyLayout) rootView;
            id = R.id.moreRV;
            RecyclerView moreList = ViewBindings.findChildViewById(rootView, id);
            if (moreList == null) {
                break missingId;
            }

            id = R.id.view_scroll_bg;
            View scrollBackground = ViewBindings.findChildViewById(rootView, id);
            if (scrollBackground == null) {
                break missingId;
            }

            return new PhoneListBinding((EmptyLayout) rootView, emptyLayout, moreList,
                    scrollBackground);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @Override
    @NonNull
    public EmptyLayout getRoot() {
        return rootLayout;
    }
}
