/*
 * Adds load-more paging to a RecyclerView. A scroll listener runs checkLoadMore after every
 * scroll, and that method calls the OnLoadMoreListener once the last laid-out child sits at or
 * past the adapter's last position. A loading flag blocks repeat requests. The flag is cleared
 * when the adapter reports inserted, removed or fully changed rows through the observer that
 * setAdapter registers, or when enableLoadMore runs. LoadMoreAdapter keeps the
 * AutoMoreRecyclerView it is attached to, so the adapter side can reopen paging through
 * showLoadMore.
 */
package com.bralerix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView that asks its listener for more rows when the last row scrolls into view, once
 * per change of the adapter's data, while load-more is enabled.
 */
public class AutoMoreRecyclerView extends RecyclerView {

    public interface OnLoadMoreListener {
        /**
         * totalItemsCount is the adapter's getItemCount() when the request fires, for example 20
         * when rows 0 to 19 exist, so it can serve as the offset of the next page.
         */
        void onLoadMore(AutoMoreRecyclerView view, int totalItemsCount);
    }

    /** An adapter whose rows are its data rows. */
    public abstract static class Adapter<VH extends ViewHolder> extends RecyclerView.Adapter<VH> {

        public abstract VH onCreateItemViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType);

        public abstract void onBindItemViewHolder(VH holder, int position);

        public abstract int getDataItemCount();

        @NonNull
        @Override
        public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return onCreateItemViewHolder(LayoutInflater.from(parent.getContext()), parent, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull VH holder, int position) {
            onBindItemViewHolder(holder, position);
        }

        @Override
        public int getItemCount() {
            // No extra rows are added, so positions passed to onBindItemViewHolder run from 0 to
            // getDataItemCount() - 1.
            return getDataItemCount();
        }
    }

    /** The adapter of a list that loads more rows. */
    public abstract static class LoadMoreAdapter<VH extends ViewHolder> extends Adapter<VH> {
        private AutoMoreRecyclerView recyclerView;

        @Override
        public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
            // Attached to a plain RecyclerView, the field stays null and showLoadMore does
            // nothing.
            if (recyclerView instanceof AutoMoreRecyclerView) {
                this.recyclerView = (AutoMoreRecyclerView) recyclerView;
            }
        }

        /** More rows follow: the list loads more again at its end. */
        public void showLoadMore() {
            if (recyclerView != null) {
                recyclerView.enableLoadMore();
            }
        }
    }

    private OnLoadMoreListener onLoadMoreListener;
    /**
     * Starts true, so paging is live as soon as a listener is set.
     */
    private boolean loadMoreEnabled = true;
    private boolean loading;

    /**
     * Only full changes, inserts and removes clear the flag; onItemRangeChanged and moves are not
     * overridden, so they leave a pending request blocking the next one.
     */
    private final AdapterDataObserver dataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            loading = false;
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            loading = false;
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            loading = false;
        }
    };

    public AutoMoreRecyclerView(Context context) {
        this(context, null);
    }

    public AutoMoreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The check runs on every scroll event, so only the loading flag keeps a burst of requests
        // from firing while the user scrolls at the end.
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                checkLoadMore();
            }
        });
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        // Moves the observer from the old adapter to the new one, so an adapter this view no
        // longer shows cannot clear the flag.
        RecyclerView.Adapter old = getAdapter();
        if (old != null) {
            old.unregisterAdapterDataObserver(dataObserver);
        }
        if (adapter != null) {
            adapter.registerAdapterDataObserver(dataObserver);
        }
        loading = false;
        super.setAdapter(adapter);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.onLoadMoreListener = listener;
    }

    public void enableLoadMore() {
        loadMoreEnabled = true;
        // Also drops a pending request, so the next scroll to the end can fire at once.
        loading = false;
    }

    public void disableLoadMore() {
        // Leaves the loading flag as it is; enableLoadMore resets it.
        loadMoreEnabled = false;
    }

    private void checkLoadMore() {
        RecyclerView.Adapter adapter = getAdapter();
        // With no children there is no last row to test, so an empty or not yet laid out list
        // never asks for more.
        if (!loadMoreEnabled || loading || onLoadMoreListener == null || adapter == null || getChildCount() == 0) {
            return;
        }
        int last = getChildAdapterPosition(getChildAt(getChildCount() - 1));
        // Example: with 20 items the request fires once the last child reports position 19. A
        // child being removed can report NO_POSITION (-1), which fails the test.
        if (last >= adapter.getItemCount() - 1) {
            loading = true;
            onLoadMoreListener.onLoadMore(this, adapter.getItemCount());
        }
    }
}
