/*
 * Shows the user's local themes as the children of one expandable group. loadThemes rebuilds
 * themes as a synthetic header theme of type 6 followed by the user themes, and groupPositions as
 * a single entry for group 0. Child positions index themes directly, whatever the group. Tapping a
 * child selects that theme through ThemeManager, tells the OnThemeClickListener and logs an event.
 * In edit mode taps do nothing. Deleting removes custom themes (type 3), then refresh reloads the
 * list, redraws and collapses the group.
 */
package app.home;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.halokeyboard.led.theme.rgb.R;
import com.bralerix.widget.LocalThemeView;
import com.bralerix.widget.SingleThemeView;
import com.bralerix.model.CustomTheme2;

import customtheme.CustomTheme;
import event.EventParams;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemViewHolder;
import app.manager.Analytics;
import app.manager.TimeUtil;
import app.icon.KeyboardSettings;
import keyboard.theme.BaseTheme;
import keyboard.theme.ThemeManager;
import viewholder.GroupHeaderViewHolder;
import viewholder.LocalThemeViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class ThemeLocalListAdapter
        extends GroupedThemeAdapter<GroupHeaderViewHolder, AbstractExpandableItemViewHolder> {

    ArrayList <CustomTheme> themes = new ArrayList <>();
    private final RecyclerViewExpandableItemManager expandManager;
    private boolean editMode;
    private OnThemeClickListener listener;

    public ThemeLocalListAdapter(String[] titles, RecyclerViewExpandableItemManager expandMgr) {
        super(titles);
        expandManager = expandMgr;
        // Stable IDs come from getGroupId and getChildId in the base adapter.
        setHasStableIds(true);
        loadThemes();
    }

    /**
     * Collapses each group index present in groupPositions.
     */
    private void collapseAllGroups() {
        for (int i = 0; i < groupPositions.size(); i++) {
            expandManager.collapseGroup(i);
        }
    }

    private void loadThemes() {
        groupPositions.clear();
        themes.clear();
        List <CustomTheme> list = ThemeManager.getInstance().getUserThemes();
        // This type 6 entry is always child 0, and tap and delete handling ignore it.
        CustomTheme header = new CustomTheme(new CustomTheme2());
        // as header
        header.setType(6);
        ArrayList <CustomTheme> sublist = new ArrayList <>();
        themes.add(header);
        // With two or more themes, type 6 entries are removed from the returned list and the rest
        // are added in reverse order, for example [A, B, C] becomes [C, B, A]; with zero or one
        // theme, it is added unchanged.
        if (list.size() > 1) {
            final ListIterator <CustomTheme> iter = list.listIterator();
            CustomTheme theme;
            while (iter.hasNext()) {
                theme = iter.next();
                if (6 == theme.getType()) {
                    iter.remove();
                } else {
                    sublist.add(0, theme);
                }
            }
            themes.addAll(sublist);
        } else {
            themes.addAll(list);
        }
        // The header added above makes themes non-empty, so there is always exactly one group.
        if (themes.size() > 0) {
            groupPositions.add(0);
        }
    }

    @Override
    public void onBindChildViewHolder(AbstractExpandableItemViewHolder holder, int groupPosition, int childPosition, int viewType) {
        LocalThemeViewHolder viewHolder = (LocalThemeViewHolder) holder;
        // Indexes themes by child position alone, which matches getChildCount returning the whole
        // list for the group.
        BaseTheme theme = themes.get(childPosition);
        if (theme == null) {
            return;
        }

        viewHolder.bind(theme, editMode, childPosition);
        viewHolder.actionView.setOnActionClickListener(new DeleteClickListener(theme, childPosition));
        viewHolder.setOnThemeClickListener(new LocalThemeViewHolder.ThemeClickListener() {
            @Override
            public void onThemeClicked(LocalThemeView v, BaseTheme backendTheme) {
                if (editMode) {
                    //editMode then do nothing
                    return;
                }
                if (backendTheme == null) {
                    return;
                }
                if (6 == backendTheme.getType()) {
                    // headerview, doing nothing
                    return;
                }
                // The blocked check runs before selection, so a blocked context neither applies a
                // theme nor logs an event.
                if (TimeUtil.getInstance().isBlocked(v.getContext())) {

                    TimeUtil.getInstance().handleBlocked(v.getContext());
                    return;
                }

                // Type 3 themes are logged as customized applies, all others as local applies.
                String strType = backendTheme.getType() == 3 ? "customized_apply" : "local_apply";

                ThemeManager.getInstance().selectTheme(backendTheme);
                // Rebinds every row so that each shows the new selection.
                notifyDataSetChanged();
                // titles[0] names the only group; the child position is logged as "i".
                EventParams.EventParamsBuilder builder = new EventParams.Builder()
                        .put("n", titles[0])
                        .put("i", String.valueOf(childPosition));
                if(null != listener) {
                    listener.onThemeApplied(ThemeLocalListAdapter.this,v,titles[0],childPosition);
                }
                // Order and current-theme details are added only for non-custom themes; the
                // current theme is read after selectTheme has run.
                if (backendTheme.getType() != 3) {
                    builder.put("theme_order_type", String.valueOf(KeyboardSettings.getDeviceBucket()));
                    if (null != ThemeManager.getInstance().getCurrentTheme()) {
                        builder.put("current_theme", ThemeManager.getInstance().getCurrentTheme().getKeyName());
                    } else {
                        builder.put("current_theme", "null");
                    }
                }
                // The event name is "theme_local_customized_apply" or "theme_local_local_apply".
                Analytics.getInstance().logEventFiltered("theme_local_" + strType,
                        builder.build(), 2);
            }
        });
    }

    @Override
    public AbstractExpandableItemViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.theme_local_lits_child_item, parent, false);
        return new LocalThemeViewHolder(view);
    }

    @Override
    public int getChildCount(int groupPosition) {
        return themes.size();
    }

    /**
     * Reloads the data, redraws the rows, then collapses the group.
     */
    public synchronized void refresh() {
        loadThemes();
        notifyDataSetChanged();
        collapseAllGroups();
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public void setListener(OnThemeClickListener listener) {
        this.listener = listener;
    }

    public interface OnThemeClickListener {
        void onThemeApplied(ThemeLocalListAdapter adapter, View v, String topTitle, int pos);
    }

    /**
     * Keeps the theme and position captured when the row was bound.
     */
    class DeleteClickListener implements SingleThemeView.OnActionClickListener {
        private BaseTheme theme;
        private int position;

        public DeleteClickListener(BaseTheme theme, int position) {
            this.theme = theme;
            this.position = position;
        }
        @Override
        public void onClick(View v) {
            if (null == theme) {
                return;
            }
            if (6 == theme.getType()) {
                // headerview, doing nothing
                return;
            }
            // Only a click on the delete action removes anything.
            if (v.getId() != R.id.delete_button_action) {
                return;
            }
            // Only custom themes are deleted; the finally block reloads the list even when removal
            // throws a NullPointerException.
            if (theme.getType() == 3) {
                try {
                    ThemeManager.getInstance().removeCustomTheme((CustomTheme) theme);
                } catch (NullPointerException npe) {
                    npe.printStackTrace();
                } finally {
                    refresh();
                }
            }
        }

    }

}
