/*
 * Feeds a paging RecyclerView with emoticon groups. setEmoticons copies the given list into the
 * adapter's own list. refresh sets each downloadable group's type from the keys EmoticonStore
 * holds, then redraws. Binding turns that type into the Added or Add label and its background, and
 * tapping a row starts EmoticonContentActivity with that row's entity.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bralerix.inputmethod.keyboard.ui.model.EmoticonEntity;
import com.bralerix.widget.AutoMoreRecyclerView;
import com.halokeyboard.led.theme.rgb.R;

import java.util.ArrayList;

import app.emoticon.EmoticonContentActivity;
import app.holder.ItemHolder;
import app.store.EmoticonStore;

/**
 * Store list of emoticon groups. Each row shows the group's title and whether it is added; the
 * row opens the group's detail.
 */
public class EmoticonAdapter extends AutoMoreRecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    /**
     * The adapter's own list of rows. setEmoticons replaces its contents instead of keeping the
     * caller's list, so later changes to that list don't reach the adapter.
     */
    private final ArrayList<EmoticonEntity> emoticons = new ArrayList<>();

    public EmoticonAdapter(Context context) {
        this.context = context;
    }

    public void setEmoticons(ArrayList<EmoticonEntity> items) {
        emoticons.clear();
        // A null list leaves the adapter empty, and refresh still runs.
        if (items != null) {
            emoticons.addAll(items);
        }
        refresh();
    }

    /**
     * Marks the groups the user added (type 1) from the stored keys, then redraws. Built-in groups
     * keep their type.
     */
    public void refresh() {
        ArrayList<String> userKeys = EmoticonStore.getUserKeys();
        for (EmoticonEntity e : emoticons) {
            if (!e.isResData && e.title != null) {
                // A null key list counts every group as not added. A title matches a key either as
                // stored or upper-cased, so the title "Happy" matches a stored key "HAPPY".
                boolean added = userKeys != null && (userKeys.contains(e.title) || userKeys.contains(e.title.toUpperCase()));
                e.type = added ? 1 : 0;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(LayoutInflater li, ViewGroup parent, int viewType) {
        return new ItemHolder(li.inflate(R.layout.sticker_store_zallerio, parent, false));
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final EmoticonEntity emoticon = emoticons.get(position);
        ItemHolder holder = (ItemHolder) viewHolder;
        holder.titleText.setText(emoticon.title);
        // Only type 1 reads as added; any other type shows Add with the add button background.
        holder.addText.setText(emoticon.type == 1 ? "Added" : "Add");
        holder.addText.setBackgroundResource(emoticon.type == 1
                ? R.drawable.sticker2_store_added_pre_bg : R.drawable.sticker2_store_add_btn_bg);
        holder.itemView.setOnClickListener(v -> context.startActivity(EmoticonContentActivity.createIntent(context, emoticon)));
    }

    @Override
    public int getDataItemCount() {
        return emoticons.size();
    }
}
