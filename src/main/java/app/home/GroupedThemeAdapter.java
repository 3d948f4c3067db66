/*
 * Abstract base for expandable theme lists whose group headers are all GroupHeaderViewHolder rows.
 * Subclasses fill groupPositions, and its size is the group count. Each entry maps a visible group
 * index to an index in titles, which onBindGroupViewHolder uses to pick the header text. Binding a
 * header also marks it clickable and, when the flags mark an update, refreshes its indicator. That
 * clickable flag, together with the view's enabled state, is what onCheckCanExpandOrCollapseGroup
 * checks before allowing a group to expand or collapse.
 */
package app.home;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.halokeyboard.led.theme.rgb.R;

import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemViewHolder;

import viewholder.GroupHeaderViewHolder;

import java.util.ArrayList;

abstract public class GroupedThemeAdapter<GVH extends AbstractExpandableItemViewHolder, CVH
        extends RecyclerView.ViewHolder> extends AbstractExpandableItemAdapter <GVH, CVH> {

    /**
     * Visible group index to title index; getGroupCount returns its size, so groups exist only for
     * entries added here.
     */
    public ArrayList<Integer> groupPositions = new ArrayList<>();

    public final String[] titles;

    public GroupedThemeAdapter(String[] titles) {
        super();
        this.titles = titles;
    }

    /**
     * An index past the end falls back to title index 0 instead of throwing.
     */
    public int getGroupPosition(int groupPosition) {
        if (groupPosition >= groupPositions.size()) {
            return 0;
        }
        return groupPositions.get(groupPosition);
    }

    @Override
    public void onBindGroupViewHolder(GVH holder, int groupPosition, int viewType) {
        if (holder instanceof GroupHeaderViewHolder) {
            GroupHeaderViewHolder groupHolder = (GroupHeaderViewHolder) holder;
            groupPosition = getGroupPosition(groupPosition);
            if ((null != titles) && groupPosition < titles.length) {
                groupHolder.titleView.setText(titles[groupPosition]);
            }
            groupHolder.itemView.setClickable(true);
            int extra = holder.getExpandStateFlags();
            // The indicator is updated only when the highest flag bit is set; otherwise it keeps
            // its previous state.
            if ((extra & 0x80000000) != 0) {
                boolean expanded = (extra & 8) != 0;
                boolean dragging = (extra & 4) != 0;
                groupHolder.indicator.setState(dragging, expanded);
            }

        }
    }

    @Override
    public GVH onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        // Every group header is inflated from the same layout as a GroupHeaderViewHolder and cast
        // to GVH.
        return (GVH) new GroupHeaderViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.theme_list_group_item, parent, false));
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Packs both positions into one ID, for example group 2, child 5 gives 2053; IDs stay
        // distinct while child positions are below 1024.
        return groupPosition * 1024 + childPosition;
    }

    @Override
    public int getGroupCount() {
        return groupPositions.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return (long) groupPosition;
    }

    @Override
    public boolean onCheckCanExpandOrCollapseGroup(GVH holder, int groupPosition, int x, int y, boolean expand) {
        // Because binding sets the header clickable, this usually reduces to whether the header
        // view is enabled.
        return holder.itemView.isEnabled() && holder.itemView.isClickable();
    }
}
