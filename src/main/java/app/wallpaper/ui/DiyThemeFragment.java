/*
 * Shows the user's custom themes in a grid under one expandable group, using an expandable item
 * manager that wraps ThemeLocalListAdapter. onCreateView only finds the RecyclerView.
 * onViewCreated then builds the manager, the adapter, the wrapped adapter and the layout manager
 * in setupRecyclerView, and logs the custom theme count at most once a day. The manager's expanded
 * state is written to the instance-state bundle under one key and read back on the next setup.
 * Tapping a theme opens KeyboardNewTryActivity, and expanding the group scrolls it into view.
 */
package app.wallpaper.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.halokeyboard.led.theme.rgb.R;
import com.bralerix.ui.BaseFragment;
import com.bralerix.ui.KeyboardNewTryActivity;

import com.h6ah4i.android.widget.advrecyclerview.animator.RefactoredDefaultItemAnimator;

import java.util.List;

import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils;

import app.home.ThemeLocalListAdapter;

import app.manager.Analytics;

import config.store.PrefUtils;

import keyboard.theme.ThemeManager;

import customtheme.CustomTheme;

import event.EventParams;

public class DiyThemeFragment extends BaseFragment
        implements RecyclerViewExpandableItemManager.OnGroupCollapseListener,
        RecyclerViewExpandableItemManager.OnGroupExpandListener {

    /**
     * Inner adapter; it stays null until setupRecyclerView runs, which is what setEditMode checks
     * for.
     */
    private ThemeLocalListAdapter adapter;
    private RecyclerViewExpandableItemManager expandableManager;
    /**
     * Wrapper that expandableManager builds around adapter; the RecyclerView holds this wrapper,
     * so it is released together with the manager.
     */
    private RecyclerView.Adapter wrappedAdapter;
    /**
     * Assigned in onCreateView and used afterwards by setupRecyclerView and onDestroy.
     */
    private RecyclerView recyclerView;

    private void setupRecyclerView(@Nullable Bundle savedInstanceState) {
        final GridLayoutManager layoutManager = new GridLayoutManager(getContext(),
                getResources().getInteger(R.integer.recycler_view_grid_layout_manager_emoji_local_span_count));
        Parcelable savedState = null;

        if (savedInstanceState != null) {
            savedState = savedInstanceState.getParcelable("RecyclerViewExpandableItemManager");
        }
        // When the bundle holds no entry, a new SavedState built from a one-element array is used,
        // so the manager never starts without a state.
        if (savedState == null) {
            savedState = new RecyclerViewExpandableItemManager.SavedState(new long[] {0});
        }

        // Setup can run again when the view is recreated, so the previous manager and wrapper are
        // released before new ones are built and attached.
        if (expandableManager != null) {
            expandableManager.release();
        }
        if (wrappedAdapter != null) {
            WrapperAdapterUtils.releaseAll(wrappedAdapter);
        }
        expandableManager = new RecyclerViewExpandableItemManager(savedState);
        expandableManager.setOnGroupExpandListener(this);
        expandableManager.setOnGroupCollapseListener(this);

        String[] groupNames = new String[] {getActivity().getResources().getString(
                R.string.group_name_custom)};

        adapter = new ThemeLocalListAdapter(groupNames, expandableManager);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Maps the flat adapter position to a packed group/child position, whose child
                // part is -1 on a group row. With a span count of 3, a header returns 3 and fills
                // its row, while each theme returns 1, so themes sit three to a row.
                long expandablePosition = expandableManager.getExpandablePosition(position);
                int type = RecyclerViewExpandableItemManager.getPackedPositionChild(expandablePosition);
                // group headers take the whole row
                return type == -1 ? layoutManager.getSpanCount() : 1;
            }
        });
        adapter.setListener(new ThemeLocalListAdapter.OnThemeClickListener() {
            @Override
            public void onThemeApplied(ThemeLocalListAdapter adapter, View view, String name, int index) {
                // A click can arrive after the fragment has lost its host, when getContext is
                // null; in that case nothing is started.
                Context context = getContext();
                if (context == null) {
                    return;
                }
                startActivity(KeyboardNewTryActivity.createIntent(context, true));
            }
        });

        // The adapter is wrapped only after its listener is set, and the RecyclerView is given the
        // wrapper rather than adapter itself.
        wrappedAdapter = expandableManager.createWrappedAdapter(adapter);

        final SimpleItemAnimator animator = new RefactoredDefaultItemAnimator();
        // Change animations are switched off, so the notifyDataSetChanged in setEditMode redraws
        // items without a change animation.
        animator.setSupportsChangeAnimations(false);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(wrappedAdapter);
        recyclerView.setItemAnimator(animator);
        recyclerView.setHasFixedSize(false);
        // The manager is attached last, once the layout manager, the wrapped adapter and the
        // animator are in place.
        expandableManager.attachRecyclerView(recyclerView);
    }

    /**
     * The "diy_count" preference holds the time of the last report in milliseconds and defaults to
     * 0, so the first call always reports. The limit 1000*60*60*24 is 86,400,000 ms, one day. With
     * the last report at T and now at T + 90,000,000, the difference exceeds the limit, so the new
     * timestamp is stored first and then the current custom theme count is logged as a string.
     */
    private void reportDiyCountIfDue() {
        long lastDiyCountReportTime = PrefUtils.getLong("diy_count", 0);
        if (System.currentTimeMillis() - lastDiyCountReportTime > 1000 * 60 * 60 * 24) {
            PrefUtils.putLong("diy_count", System.currentTimeMillis());
            int count = ThemeManager.getInstance().getCustomThemes().size();
            Analytics.getInstance().logEventFiltered(
                    "download_count_diy_count", EventParams.newBuilder().put("count", count + "").build(), 2);
        }
    }

    @Override
    public void setEditMode(boolean editMode) {
        // If this is called before the view is set up, the adapter is still null and the request
        // is dropped, not kept for later.
        if (adapter == null) {
            return;
        }
        adapter.setEditMode(editMode);
        adapter.notifyDataSetChanged();
    }

    /**
     * A null or empty list gives false. A lone theme counts only when its type is not 6. Two or
     * more themes always give true, whatever their types.
     */
    public boolean hasCustomThemes() {
        List<CustomTheme> customThemes = ThemeManager.getInstance()
                .getCustomThemes();

        if (customThemes == null || customThemes.isEmpty()) {
            return false;
        } else if (customThemes.size() == 1) {
            CustomTheme theme = customThemes.get(0);
            return theme.getType() != 6;
        } else {
            return true;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Only inflates the layout and keeps the RecyclerView; the adapter is built later in
        // onViewCreated, which receives the saved bundle.
        View view = inflater.inflate(R.layout.layout_local_recycler_view_theme,
                container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the manager and wrapper created in setupRecyclerView, then detaches the adapter
        // from the RecyclerView.
        if (expandableManager != null) {
            expandableManager.release();
        }
        if (wrappedAdapter != null) {
            WrapperAdapterUtils.releaseAll(wrappedAdapter);
        }
        recyclerView.setAdapter(null);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written under the same key that setupRecyclerView reads, so the group's expanded state
        // survives recreation; skipped if setup never ran.
        if (expandableManager != null) {
            outState.putParcelable("RecyclerViewExpandableItemManager",
                    expandableManager.getSavedState());
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Setup runs before the report, and both run on every view creation; the report itself
        // limits sending to once a day.
        setupRecyclerView(savedInstanceState);
        reportDiyCountIfDue();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void scrollToGroupPosition(int groupPosition) {
        // Converts 16 dp to pixels. On a density of 2.0 the offset is 32 px, which is passed as
        // both the top and the bottom margin.
        int offset = (int) (16f * getActivity().getResources().getDisplayMetrics().density);
        expandableManager.scrollToGroup(groupPosition, 100, offset, offset);
    }

    /**
     * Collapsing the group needs no reaction.
     */
    @Override
    public void onGroupCollapse(int groupPosition, boolean expand, Object payload) {
    }

    @Override
    public void onGroupExpand(int groupPosition, boolean expand, Object payload) {
        // Scrolls only when the library passes true for this flag.
        if (expand) {
            scrollToGroupPosition(groupPosition);
        }
    }

    @Override
    public String getTitle() {
        return null;
    }
}
