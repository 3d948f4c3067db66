/*
 * Lays out tab cells in one horizontal row and, through setCurrentItem, marks and scrolls to the
 * tab that a pager is showing.
 */
package com.bralerix.widget.viewpagerindicator;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A horizontal row of tabs that follows a pager through setCurrentItem.
 */
public class RecyclerViewIndicator extends RecyclerView {

    public RecyclerViewIndicator(Context context) {
        this(context, null);
    }

    public RecyclerViewIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
    }

    public void setCurrentItem(int position) {
        Adapter adapter = getAdapter();
        // Other adapters and out-of-range positions are ignored; with 4 tabs, position 4 does
        // nothing.
        if (adapter instanceof IndicatorAdapter && position >= 0 && position < adapter.getItemCount()) {
            ((IndicatorAdapter) adapter).setSelectedPosition(position);
            // Brings the selected tab into view.
            scrollToPosition(position);
        }
    }
}
