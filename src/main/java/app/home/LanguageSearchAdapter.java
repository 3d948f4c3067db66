/*
 * Searchable list of keyboard layouts with an add or check control on each row. setData loads the
 * full list and two key sets. The Filter matches the query against each layout's name and language
 * name, then publishes either the matches or a single placeholder carrying the query;
 * getItemViewType detects that placeholder and switches to the "no result" layout. Rows whose key
 * is checkable show a checkbox that adds or removes the layout in KeyboardLayoutRegistry. Other
 * rows show an add button that makes the key checkable and checked, tells the OnAddListener, and
 * rebinds the row. Nothing is displayed until a filter has run.
 */
package app.home;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import com.halokeyboard.led.theme.rgb.R;

import locale.LanguageNames;

import language.KeyboardLayout;
import language.KeyboardLayoutRegistry;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LanguageSearchAdapter extends RecyclerView.Adapter <RecyclerView.ViewHolder>
        implements Filterable {

    /**
     * Key of the placeholder item; a displayed list holding only an item with this key is treated
     * as "no results".
     */
    private String no_result_key = "no_result";
    /**
     * Queries longer than this are cut to 36 characters plus "..." before being shown.
     */
    private final int max_title_length = 36;
    private final int typeEmpty = 2;
    private final int typeItem = 1;
    private LanguageFilter filter;
    /**
     * Null until the first filter publishes, so getItemCount returns 0 before any search.
     */
    private List<KeyboardLayout> displayedItems;
    private List<KeyboardLayout> allItems = new ArrayList <>();
    /**
     * Keys whose rows show a checkbox instead of the add button.
     */
    private Set<String> checkableKeys = new HashSet <>();
    /**
     * Keys whose checkbox is ticked; onCheckChanged and onAddClicked keep it in step with the
     * registry calls.
     */
    private Set<String> checkedKeys = new HashSet <>();
    private OnAddListener addListener;
    private KeyboardLayoutRegistry languageManager = KeyboardLayoutRegistry.getInstance();

    private class LanguageFilter extends Filter {

        @Override
        protected Filter.FilterResults performFiltering(CharSequence cs) {
            final Filter.FilterResults filterResults = new Filter.FilterResults();
            // Both the query and the compared names are lower-cased, so matching ignores case.
            cs = cs.toString().toLowerCase();
            List<KeyboardLayout> list = null;
            if (allItems != null) {
                list = new ArrayList <>();
                for (KeyboardLayout item : allItems) {
                    // A layout matches when the query is a substring of its own name or of the
                    // language name looked up by its key.
                    if (item.getName().toLowerCase().contains(cs)
                            || LanguageNames.getLanguageName(item.getKey()).toLowerCase().contains(cs)) {
                        list.add(item);
                    }
                }
            }
            filterResults.values = list;
            filterResults.count = (list == null ? 0 : list.size());
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, Filter.FilterResults results) {
            // With no matches the list becomes one placeholder row; for a 40-character query,
            // fixed_length is 36 and the stored text is those 36 characters plus "...", 39 in all.
            if (results.count == 0) { //empty search view
                displayedItems = new ArrayList <>();
                int fixed_length = constraint.toString().length() > max_title_length ?
                        max_title_length : constraint.length();
                constraint = constraint.length() > max_title_length ?
                        constraint.subSequence(0, fixed_length) + "..." : constraint;
                displayedItems.add(new KeyboardLayout(no_result_key, constraint.toString(), false, 0, ""));
            } else {
                // Holds the list built in performFiltering.
                displayedItems = (List <KeyboardLayout>) results.values;
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The position is not checked because, in the empty case, the whole list is that one
        // placeholder row.
        if (displayedItems != null && displayedItems.size() == 1) {
            KeyboardLayout item = displayedItems.get(0);
            if (item != null && no_result_key.equals(item.getKey())) {
                return typeEmpty;
            }
        }
        return typeItem;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (getItemViewType(position) == typeEmpty) {
            EmptyViewHolder viewHolder = (EmptyViewHolder) holder;
            // The placeholder's display name, the possibly shortened query, is formatted into the
            // no-result message.
            String strContent = holder.itemView.getResources().getString(R.string.search_language_no_result_content, displayedItems.get(0).getDisplayName());
            viewHolder.emptyText.setText(strContent);
        } else {
            ItemViewHolder viewHolder = (ItemViewHolder) holder;
            final KeyboardLayout item = displayedItems.get(position);
            viewHolder.nameView.setText(item.getName());
            final String key = item.getKey();
            //Language name
            String languageName = LanguageNames.getLanguageName(key);
            viewHolder.subNameView.setText(languageName);

            if (checkableKeys.contains(key)) {
                viewHolder.addView.setVisibility(View.GONE);
                viewHolder.checkBox.setVisibility(View.VISIBLE);
                // The old listener is cleared before setChecked so that rebinding a recycled row
                // does not fire a check change for its previous key.
                viewHolder.checkBox.setOnCheckedChangeListener(null);
                viewHolder.checkBox.setChecked(checkedKeys.contains(key));
                viewHolder.checkBox.setOnCheckedChangeListener(
                        (buttonView, isChecked) -> onCheckChanged(key, item, buttonView, isChecked));
            } else {
                viewHolder.addView.setVisibility(View.VISIBLE);
                viewHolder.checkBox.setVisibility(View.GONE);
                // The lambda captures the item and the position from this bind; onAddClicked uses
                // the position to refresh this row.
                viewHolder.addView.setOnClickListener(v -> onAddClicked(item, position, v));
            }
        }
    }

    private void onCheckChanged(String key, KeyboardLayout item,
            CompoundButton buttonView, boolean isChecked) {
        // Acts only when the state really changes, so a repeated event cannot add or remove a key
        // twice; checking adds and persists the layout, while unchecking only removes it.
        if (isChecked && !checkedKeys.contains(key)) {
            checkedKeys.add(key);
            if (languageManager != null) {
                languageManager.addLanguage(item);
                languageManager.persistLanguage(item);
            }
        } else if (!isChecked && checkedKeys.contains(key)) {
            checkedKeys.remove(key);
            if (languageManager != null) {
                languageManager.removeLanguage(item);
            }
        }
    }

    /**
     * Adding a key to both sets makes the rebound row show a ticked checkbox; this path calls the
     * listener but not languageManager.
     */
    private void onAddClicked(KeyboardLayout item, int position, View v) {
        String key = item.getKey();
        checkableKeys.add(key);
        checkedKeys.add(key);
        if (addListener != null) {
            addListener.onLanguageAdded(item);
        }
        // Rebinding this one row swaps the add button for the checkbox.
        notifyItemRangeChanged(position, 1);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == typeEmpty) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lang_search_result_empty_item, parent, false);
            return new EmptyViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lang_search_result_item, parent, false);
            return new ItemViewHolder(view);
        }
    }

    @Override
    public int getItemCount() {
        return displayedItems == null ? 0 : displayedItems.size();
    }

    @Override
    public Filter getFilter() {
        // Created on first request and reused afterwards.
        if (filter == null) {
            filter = new LanguageFilter();
        }
        return filter;
    }

    /**
     * Checkable layouts go first, then uncheckable ones. No notify is sent, so the rows change
     * only when the next filter publishes. Checked keys affect only rows that are also checkable.
     */
    public void setData(List<KeyboardLayout> checkable,
            List<KeyboardLayout> uncheckable,
            List<KeyboardLayout> checked) {
        allItems.clear();
        allItems.addAll(checkable);
        allItems.addAll(uncheckable);
        checkableKeys.clear();
        for (KeyboardLayout item : checkable) {
            checkableKeys.add(item.getKey());
        }
        checkedKeys.clear();
        for (KeyboardLayout lang : checked) {
            checkedKeys.add(lang.getKey());
        }
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView subNameView;
        View addView;
        AppCompatCheckBox checkBox;

        ItemViewHolder(@NonNull View view) {
            super(view);
            nameView = view.findViewById(R.id.tv_name);
            subNameView = view.findViewById(R.id.tv_sub_name);
            addView = view.findViewById(R.id.iv_add);
            checkBox = view.findViewById(R.id.cb_lang);
        }
    }

    static class EmptyViewHolder extends RecyclerView.ViewHolder {
        TextView emptyText;

        public EmptyViewHolder(@NonNull View itemView) {
            super(itemView);
            emptyText = itemView.findViewById(R.id.tv_search_content);
        }
    }

    public void setAddListener(OnAddListener listener) {
        this.addListener = listener;
    }

    public interface OnAddListener {
        void onLanguageAdded(KeyboardLayout layout);
    }

}
