/*
 * Wraps an AutoMoreRecyclerView that it creates itself, filling the frame, with an empty view from
 * ultimate_recycler_empty added above it and hidden at first. Adapter, layout manager and
 * load-more calls go to the inner list. setAdapter also moves a data observer so that inserts,
 * removes and full changes hide the empty view once rows exist. showProgress and showEmptyMessage
 * reveal the empty view. A set EmptyViewCallback replaces their default switching of the
 * progressContainer and empty_layout_empty children.
 */
package com.bralerix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.halokeyboard.led.theme.rgb.R;

/**
 * An AutoMoreRecyclerView with an empty view (progress, or a message with a button) laid over it.
 * The empty view hides once the adapter has rows.
 */
public class UltimateRecyclerView extends FrameLayout {

    public interface EmptyViewCallback {
        /**
         * Only onShowLoading also receives this wrapper; the other two receive just the empty
         * view.
         */
        void onShowLoading(UltimateRecyclerView recyclerView, View emptyView);

        void onShowEmpty(View emptyView, CharSequence message);

        void onShowEmptyWithAction(View emptyView, CharSequence label, View.OnClickListener l);
    }

    /**
     * Built in code rather than from XML, so it is configured through getRecyclerView or the
     * pass-through methods.
     */
    private final AutoMoreRecyclerView mRecyclerView;
    private final View emptyView;
    private EmptyViewCallback emptyViewCallback;

    /**
     * It can only hide the empty view; when rows drop to zero it stays hidden until a show method
     * runs.
     */
    private final RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmptyView();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyView();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyView();
        }
    };

    public UltimateRecyclerView(Context context) {
        this(context, null);
    }

    public UltimateRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRecyclerView = new AutoMoreRecyclerView(context);
        // Lets rows scroll into any padding set on the inner list.
        mRecyclerView.setClipToPadding(false);
        addView(mRecyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Takes this as parent only for layout params; it is added after the list, so it draws on
        // top.
        emptyView = LayoutInflater.from(context).inflate(R.layout.ultimate_recycler_empty, this, false);
        emptyView.setVisibility(GONE);
        addView(emptyView);
    }

    public AutoMoreRecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public View getEmptyView() {
        return emptyView;
    }

    public void setEmptyViewCallback(EmptyViewCallback callback) {
        this.emptyViewCallback = callback;
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        mRecyclerView.setLayoutManager(layoutManager);
    }

    public RecyclerView.Adapter getAdapter() {
        return mRecyclerView.getAdapter();
    }

    /**
     * This observer sits on the adapter beside the one AutoMoreRecyclerView.setAdapter registers,
     * and the old adapter loses both. Setting an adapter that already has rows does not hide a
     * shown empty view until its data changes.
     */
    public void setAdapter(RecyclerView.Adapter adapter) {
        RecyclerView.Adapter old = mRecyclerView.getAdapter();
        if (old != null) {
            old.unregisterAdapterDataObserver(dataObserver);
        }
        if (adapter != null) {
            adapter.registerAdapterDataObserver(dataObserver);
        }
        mRecyclerView.setAdapter(adapter);
    }

    public void setOnLoadMoreListener(AutoMoreRecyclerView.OnLoadMoreListener listener) {
        mRecyclerView.setOnLoadMoreListener(listener);
    }

    public void enableLoadMore() {
        mRecyclerView.enableLoadMore();
    }

    public void disableLoadMore() {
        mRecyclerView.disableLoadMore();
    }

    /** The last page came: no further load-more. */
    public void showNoMore() {
        // Same effect as disableLoadMore.
        mRecyclerView.disableLoadMore();
    }

    /** Shows the progress while the list is still empty. */
    public void showProgress() {
        // A list that already has rows keeps them in view instead of being covered.
        if (hasRows()) {
            return;
        }
        emptyView.setVisibility(VISIBLE);
        if (emptyViewCallback != null) {
            emptyViewCallback.onShowLoading(this, emptyView);
        } else {
            // Default path: the message area is hidden and the progress container shown.
            emptyView.findViewById(R.id.empty_layout_empty).setVisibility(GONE);
            emptyView.findViewById(R.id.progressContainer).setVisibility(VISIBLE);
        }
    }

    /** Shows a message with a button running the listener. */
    public void showEmptyMessage(CharSequence message, View.OnClickListener l) {
        // Unlike showProgress, this shows the view even when rows exist.
        emptyView.setVisibility(VISIBLE);
        if (emptyViewCallback != null) {
            emptyViewCallback.onShowEmptyWithAction(emptyView, message, l);
            return;
        }
        emptyView.findViewById(R.id.progressContainer).setVisibility(GONE);
        emptyView.findViewById(R.id.empty_layout_empty).setVisibility(VISIBLE);
        ((TextView) emptyView.findViewById(R.id.empty_title)).setText(message);
        // A null listener clears the button's click handler.
        emptyView.findViewById(R.id.empty_btn_empty).setOnClickListener(l);
    }

    private boolean hasRows() {
        RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
        // Having no adapter counts as having no rows.
        return adapter != null && adapter.getItemCount() > 0;
    }

    private void updateEmptyView() {
        if (hasRows()) {
            emptyView.setVisibility(GONE);
        }
    }
}
