/*
 * Abstract category page that inflates the category layout, binds the inherited recycler view
 * field from it, and reports the subclass's page name as its screen name. Subclasses supply only
 * getPageName.
 */
package app.wallpaper.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.halokeyboard.led.theme.rgb.R;
import com.bralerix.widget.UltimateRecyclerView;

public abstract class CategoryFragment extends BaseRecyclerFragment implements View.OnClickListener {
    protected abstract String getPageName();

    @Override
    public String getScreenName() {
        return getPageName();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is not attached here; the container supplies the layout parameters.
        return inflater.inflate(R.layout.fragment_category, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Sets the field declared in BaseRecyclerFragment, which onDestroy clears again; it is
        // null until this line runs.
        recyclerView = (UltimateRecyclerView) view.findViewById(R.id.recycler_view);
        applyBottomPadding(recyclerView.getRecyclerView());
    }

    private void applyBottomPadding(View v) {
        // With bottomPadding at 0, the bottom padding is written back unchanged: a bottom padding
        // of 16 stays 16.
        final int bottomPadding = 0;
        v.setPadding(v.getPaddingLeft(),
                v.getPaddingTop(),
                v.getPaddingRight(),
                v.getPaddingBottom() + bottomPadding);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
}
