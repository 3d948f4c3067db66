/*
 * Backs a row of category tabs in which the selected position draws differently from the rest.
 * Subclasses supply the two bind styles, and onBindViewHolder picks one by comparing each position
 * with selectedPosition. A tap moves the selection, then reports the tapped index to the
 * TabSelectListener along with a new PageRequest.
 */
package com.bralerix.widget.viewpagerindicator;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import paging.PageRequest;

/**
 * The tabs of a RecyclerViewIndicator: one cell per category, drawn selected or not; a tap asks
 * the listener for that page.
 */
public abstract class IndicatorAdapter<T> extends RecyclerView.Adapter<IndicatorAdapter.ViewHolder> {

    protected final List<T> items = new ArrayList<>();
    /**
     * Starts at 0, so the first tab draws selected before any call.
     */
    private int selectedPosition;
    private TabSelectListener tabSelectListener;

    protected abstract T getCategoryAt(int index);

    protected abstract void bindSelected(ViewHolder holder, int position);

    protected abstract void bindUnselected(ViewHolder holder, int position);

    public void setCategories(List<T> categories) {
        items.clear();
        items.addAll(categories);
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // Rebinds every cell so the old and the new selected tabs both redraw.
        notifyDataSetChanged();
    }

    public void setTabSelectListener(TabSelectListener listener) {
        tabSelectListener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if (position == selectedPosition) {
            bindSelected(holder, position);
        } else {
            bindUnselected(holder, position);
        }
        holder.view.setOnClickListener(v -> {
            // Read at tap time from the holder, since a recycled cell may now show a different
            // position than the one it was bound with.
            int index = holder.getAdapterPosition();
            // The selection moves before the listener hears of it.
            setSelectedPosition(index);
            if (tabSelectListener != null) {
                tabSelectListener.onPageRequested(new PageRequest(), index);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final View view;

        public ViewHolder(View view) {
            super(view);
            this.view = view;
        }
    }

    public interface TabSelectListener {
        void onPageRequested(PageRequest request, int pageIndex);
    }
}
