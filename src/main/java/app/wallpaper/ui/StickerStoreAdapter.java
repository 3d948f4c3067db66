/*
 * Shows store sticker groups, each row with its name, a rounded icon and a check or plus icon that
 * depends on whether the group's key is in selectedKeys. A row tap opens the group and a tap on
 * the plus icon asks to save it, both through StickerItemListener. Callers keep the selection
 * current with markSelected, unmarkSelected or setSelectedGroups, each of which binds every row
 * again.
 */
package app.wallpaper.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.halokeyboard.led.theme.rgb.R;
import com.bralerix.model.Sticker2;
import com.bralerix.widget.AutoMoreRecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import listeners.StickerItemListener;
import config.store.DimenUtils;
import config.store.DrawableUtils;

public class StickerStoreAdapter extends AutoMoreRecyclerView.LoadMoreAdapter<RecyclerView.ViewHolder> {

    /**
     * Only read here, through isReady; it is protected, so subclasses can set it.
     */
    protected boolean ready = false;
    protected StickerItemListener listener;
    protected final Object lock = new Object();
    protected List<Sticker2.StickerGroup> groups = new ArrayList<>();

    /**
     * Selection is tracked by key, not by object, so a group loaded again as a new object still
     * shows as selected when its key matches.
     */
    protected Set<String> selectedKeys;
    protected Drawable placeholder;

    public StickerStoreAdapter(@NonNull Context context, @NonNull StickerItemListener listener) {
        this.listener = listener;
        this.selectedKeys = new HashSet<>();
        // One tinted drawable is built here and used by every row as both the placeholder and the
        // error image.
        placeholder = DrawableUtils.getTintedDrawable(context, R.drawable.keyboard_sticker_default,
                ContextCompat.getColor(context, R.color.text_color_secondary));
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(LayoutInflater layoutInflater, ViewGroup parent, int viewType) {
        return new StoreViewHolder(layoutInflater.inflate(R.layout.item_view_sticker2_store, parent, false));
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int pos) {
        if (holder instanceof StoreViewHolder) {
            Sticker2.StickerGroup group = groups.get(pos);
            ((StoreViewHolder) holder).bind(group, listener, selectedKeys.contains(group.key), placeholder);
        }
    }

    @Override
    public int getDataItemCount() {
        return groups.size();
    }

    public void addGroups(Collection<Sticker2.StickerGroup> list) {
        synchronized (lock) {
            groups.addAll(list);
            // Unlike the other mutators, this one notifies while still holding the lock.
            notifyDataSetChanged();
        }
    }

    public void markSelected(Sticker2.StickerGroup group) {
        synchronized (lock) {
            selectedKeys.add(group.key);
        }
        notifyDataSetChanged();
    }

    public void clearGroups() {
        synchronized (lock) {
            groups.clear();
        }
        notifyDataSetChanged();
    }

    public void unmarkSelected(Sticker2.StickerGroup group) {
        synchronized (lock) {
            selectedKeys.remove(group.key);
        }
        notifyDataSetChanged();
    }

    public void setSelectedGroups(List<Sticker2.StickerGroup> list) {
        synchronized (lock) {
            // Replaces the whole selection: {a,b} with the list [b,c] becomes {b,c}, and an empty
            // list clears every check.
            selectedKeys.clear();
            for (Sticker2.StickerGroup group : list) {
                selectedKeys.add(group.key);
            }
        }
        notifyDataSetChanged();
    }

    public boolean isSelected(String groupKey) {
        return selectedKeys.contains(groupKey);
    }

    public boolean isReady() {
        return ready;
    }

    static class StoreViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        Sticker2.StickerGroup group;
        StickerItemListener listener;
        boolean selected;

        AppCompatTextView titleView;
        AppCompatImageView iconView;
        AppCompatImageView checkBox;

        StoreViewHolder(View itemView) {
            super(itemView);
            titleView = (AppCompatTextView) itemView.findViewById(R.id.title);
            iconView = (AppCompatImageView) itemView.findViewById(R.id.icon);
            checkBox = (AppCompatImageView) itemView.findViewById(R.id.icon1);
        }

        void bind(Sticker2.StickerGroup group, StickerItemListener listener, boolean selected, Drawable placeholder) {
            this.listener = listener;
            this.group = group;
            this.selected = selected;

            titleView.setText(group.name);
            // The resource is set first and then wrapped and tinted: the disabled colour for the
            // check, the accent colour for the plus.
            if (selected) {
                checkBox.setImageResource(R.drawable.ic_generic_check);
                Drawable drawable = DrawableCompat.wrap(checkBox.getDrawable());
                DrawableCompat.setTint(drawable,
                        ContextCompat.getColor(itemView.getContext(), R.color.text_color_disabled));
                checkBox.setImageDrawable(drawable);
            } else {
                checkBox.setImageResource(R.drawable.ic_generic_plus_circle_dark);
                Drawable drawable = DrawableCompat.wrap(checkBox.getDrawable());
                DrawableCompat.setTint(drawable,
                        checkBox.getContext().getResources().getColor(R.color.accent_color));
                checkBox.setImageDrawable(drawable);
            }
            // Listeners and fields are reassigned on every bind, so a recycled holder reports its
            // current group and selection.
            checkBox.setOnClickListener(this);

            Glide.with(iconView.getContext())
                    .load(group.icon)
                    .apply(new RequestOptions()
                            .placeholder(placeholder)
                            .error(placeholder)
                            .fitCenter()
                            .transform(new FitCenter(),
                            new RoundedCornersTransformation(DimenUtils.dp2px(iconView.getContext(), 4.0f), 0))
                    )
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(iconView);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A row tap opens the group whether or not it is selected.
            if (v == itemView) {
                if (listener != null) {
                    listener.onStickerOpen(v, group, selected);
                }
            } else if (v == checkBox) {
                // The icon starts a save only for unselected groups, so a checked group cannot be
                // saved again from this row.
                if (!selected && listener != null) {
                    listener.onStickerSave(v, group);
                }
            }
        }
    }
}
