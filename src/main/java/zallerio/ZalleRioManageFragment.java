/*
 * Hosts a list of cool fonts built by ZalleRioManageAdapter, which controls the empty placeholder
 * through setEmptyVisibility and follows the host's edit mode. Tapping the find-more row opens the
 * navigation screen with source "download_manage" and the from_font flag, then finishes the
 * current activity; the tap is ignored while editing.
 */
package zallerio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.halokeyboard.led.theme.rgb.R;
import com.bralerix.zallerio.model.ZalleRioResouce;
import com.bralerix.ikeyboarduirestruct.NavigationActivityNew;
import com.bralerix.ui.BaseFragment;

import zallerio.adapter.ZalleRioManageAdapter;
import fonts.CoolFontManager;

import java.util.List;

public class ZalleRioManageFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private View emptyView, findMoreView;
    private ZalleRioManageAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.layout_cool_font_management, container, false);
        recyclerView = root.findViewById(R.id.recycler_view);
        emptyView = root.findViewById(R.id.llEmpty);
        findMoreView = root.findViewById(R.id.llFindMore);
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        // The adapter reports the visibility the empty view should take through this method
        // reference, so emptyView must already be bound in onCreateView.
        adapter = new ZalleRioManageAdapter(getActivity(), this::setEmptyVisibility);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        findMoreView.setOnClickListener(this::onFindMoreClick);
    }

    /**
     * Reads CoolFontManager directly instead of the adapter, so it answers even before the view
     * exists.
     */
    public boolean hasFonts() {
        List<ZalleRioResouce> buildInList = CoolFontManager.getInstance().getAddedFonts();
        return buildInList != null && !buildInList.isEmpty();
    }

    @Override
    public String getScreenName() {
        // No screen name is reported for this page.
        return null;
    }

    @Override
    public void setEditMode(boolean isEditing) {
        // adapter is null before onViewCreated, so an early call only updates the base class.
        super.setEditMode(isEditing);
        if(adapter != null) {
            adapter.setEditing(isEditing);
        }
    }

    private void setEmptyVisibility(int visibility) {
        if(emptyView != null) {
            emptyView.setVisibility(visibility);
        }
    }

    private void onFindMoreClick(View view) {
        // In edit mode the row does nothing, so a tap there cannot leave the screen.
        if (adapter != null && adapter.isEditing()) {
            return;
        }
        Activity activity = getActivity();
        if(activity == null) {
            return;
        }
        Intent i = new Intent(activity, NavigationActivityNew.class);
        i.putExtra("key_source", "download_manage");
        i.putExtra("from_font", true);
        activity.startActivity(i);
        // Finishing after the launch means pressing back from the new screen does not return here.
        activity.finish();
    }

}
