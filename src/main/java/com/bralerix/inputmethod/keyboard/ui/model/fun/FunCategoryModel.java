/*
 * Describes one category tab and owns the RecyclerView adapter that shows its items. The public
 * constructors fill defaults into one private constructor. getLayoutManager picks a grid or a
 * staggered grid with the category's column count. getAdapter lazily makes an inner ItemAdapter,
 * which reads the owning category's present type to choose how each cell is built and bound. Items
 * enter the adapter through setItems, and taps are routed back to each item's own click listener.
 */
package com.bralerix.inputmethod.keyboard.ui.model.fun;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.halokeyboard.led.theme.rgb.R;

import java.util.ArrayList;
import java.util.List;

import base.BaseFunHolder;
import config.store.DimenUtils;
import synezo.EmojiSyneZoBinder;
import synezo.SyneZoBinder;
import synezo.TextViewSyneZoBinder;

/**
 * One tab of a fun panel: its key and title, how its items are laid out, and the adapter that
 * shows them.
 */
public class FunCategoryModel {

    /**
     * EMOJI_IMAGE cells get large text and the emoji binder; TEXT cells get the text binder.
     */
    public enum PresentType {
        EMOJI_IMAGE, TEXT
    }

    public enum ItemLayoutManager {
        GRID, STAGGERED_GRID
    }

    private final PresentType presentType;
    private final int index;
    private final String key;
    private final String title;
    private final int id;
    private final int columnCount;
    private final ItemLayoutManager itemLayoutManager;
    private boolean needColored;
    /**
     * Made lazily by getAdapter and then kept, so the items set on it outlive any one page view
     * that shows it.
     */
    private ItemAdapter adapter;

    /**
     * The key doubles as the title here, in a plain grid.
     */
    public FunCategoryModel(PresentType presentType, int index, String key, int id, int columnCount) {
        this(presentType, index, key, key, id, columnCount, ItemLayoutManager.GRID);
    }

    /**
     * Index and id default to 0 and the layout to a plain grid; EmoticonModel uses this
     * constructor with the group title as both key and title.
     */
    public FunCategoryModel(PresentType presentType, String key, String title, int columnCount) {
        this(presentType, 0, key, title, 0, columnCount, ItemLayoutManager.GRID);
    }

    /**
     * The id defaults to 0, while the caller picks the layout manager.
     */
    public FunCategoryModel(PresentType presentType, int index, String key, String title, int columnCount,
                            ItemLayoutManager itemLayoutManager) {
        this(presentType, index, key, title, 0, columnCount, itemLayoutManager);
    }

    private FunCategoryModel(PresentType presentType, int index, String key, String title, int id, int columnCount,
                             ItemLayoutManager itemLayoutManager) {
        this.presentType = presentType;
        this.index = index;
        this.key = key;
        this.title = title;
        this.id = id;
        this.columnCount = columnCount;
        this.itemLayoutManager = itemLayoutManager;
    }

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }

    public PresentType getPresentType() {
        return presentType;
    }

    /** The category's place in its panel's list. */
    public int getIndex() {
        return index;
    }

    public void setNeedColored(boolean needColored) {
        this.needColored = needColored;
    }

    /**
     * One adapter per category, made on first use.
     */
    public RecyclerView.Adapter getAdapter() {
        if (adapter == null) {
            adapter = new ItemAdapter();
        }
        return adapter;
    }

    /**
     * A new manager on each call, since a RecyclerView's layout manager cannot serve a second
     * RecyclerView. For example, a column count of 3 gives a three-column vertical grid, or three
     * vertical spans when staggered.
     */
    public RecyclerView.LayoutManager getLayoutManager(Context context, List<SyneZoModel> items) {
        if (itemLayoutManager == ItemLayoutManager.STAGGERED_GRID) {
            return new StaggeredGridLayoutManager(columnCount, StaggeredGridLayoutManager.VERTICAL);
        }
        return new GridLayoutManager(context, columnCount);
    }

    /**
     * Emoji show in a plain text cell; other items in a cell whose text view is R.id.text_view.
     */
    public class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ItemHolder> {
        /**
         * The adapter's own list: setItems copies into it, so later changes to the caller's list
         * do not show until setItems runs again.
         */
        private final List<SyneZoModel> items = new ArrayList<>();

        public void setItems(List<SyneZoModel> list) {
            items.clear();
            // A null list clears the page.
            if (list != null) {
                items.addAll(list);
            }
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The view type is not used: every cell is one TextView, padded by 6 dp and as wide as
            // its grid column.
            Context context = parent.getContext();
            TextView textView = new TextView(context);
            textView.setGravity(Gravity.CENTER);
            int padding = DimenUtils.dpToPx(context, 6f);
            textView.setPadding(padding, padding, padding, padding);
            textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            SyneZoBinder binder;
            // The binder chosen here stays with the holder, so each recycled cell keeps the binder
            // that matches its look; emoji text is set to 28 sp.
            if (presentType == PresentType.EMOJI_IMAGE) {
                textView.setTextSize(28);
                binder = new EmojiSyneZoBinder();
            } else {
                textView.setId(R.id.text_view);
                binder = new TextViewSyneZoBinder();
            }
            return new ItemHolder(textView, binder);
        }

        @Override
        public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
            SyneZoModel item = items.get(position);
            holder.binder.attach(holder.itemView, item);
            // Listeners are set on every bind because a holder is reused for other items. The
            // position is read at tap time through getAdapterPosition, so it follows later changes
            // to the list.
            holder.itemView.setOnClickListener(v -> {
                if (item.getOnItemClickListener() != null) {
                    item.getOnItemClickListener().onItemClick(v, holder.getAdapterPosition(), item);
                }
            });
            // With no listener the long press returns false and is not consumed.
            holder.itemView.setOnLongClickListener(v -> item.getOnItemClickListener() != null
                    && item.getOnItemClickListener().onItemLongClick(v, holder.getAdapterPosition(), item));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        class ItemHolder extends RecyclerView.ViewHolder {
            final BaseFunHolder binder;

            ItemHolder(View view, BaseFunHolder binder) {
                super(view);
                this.binder = binder;
            }
        }
    }
}
