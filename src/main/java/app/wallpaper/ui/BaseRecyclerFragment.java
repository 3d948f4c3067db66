/*
 * Base fragment that holds the shared recycler view and drops that reference in onDestroy before
 * the superclass teardown runs.
 */
package app.wallpaper.ui;

import com.bralerix.ui.BaseFragment;
import com.bralerix.widget.UltimateRecyclerView;

public abstract class BaseRecyclerFragment extends BaseFragment {

    protected UltimateRecyclerView recyclerView;

    @Override
    public void onDestroy() {
        recyclerView = null;
        super.onDestroy();
    }
}
