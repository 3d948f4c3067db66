package com.bralerix.inputmethod.keyboard.views;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Told when a keyboard list starts or stops scrolling.
 */
public interface KeyboardScrollListener {
    void onScrollStateChanged(RecyclerView recyclerView, int newState);
}
