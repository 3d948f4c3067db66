/*
 * Stacks a RecyclerView under a centred progress bar and error view, and switches between them
 * through its show and hide methods. The RecyclerView's adapter, layout manager and view pool are
 * supplied from outside. setDataList hands new items to the adapter only if it is a category's
 * ItemAdapter. After recycle drops the adapter, setDataList does nothing until another adapter is
 * set.
 */
package com.bralerix.inputmethod.keyboard.ui.view.fun.content;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.bralerix.inputmethod.keyboard.ui.model.fun.FunCategoryModel;
import com.bralerix.inputmethod.keyboard.ui.model.fun.SyneZoModel;
import com.bralerix.inputmethod.keyboard.views.ErrorView;

import java.util.List;

/**
 * One page of a fun panel: the items of a category in a list, or its loading, empty or failed
 * state.
 */
public class FunContentPageView extends FrameLayout {

    private final RecyclerView recyclerView;
    private final ProgressBar progressBar;
    private final ErrorView errorView;

    public FunContentPageView(Context context) {
        this(context, null);
    }

    public FunContentPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        progressBar = new ProgressBar(context);
        errorView = new ErrorView(context);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Added after the list, the spinner and the error view draw over it.
        LayoutParams center = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        addView(progressBar, center);
        // A copy of the centred params with their gravity kept, so the two views do not share one
        // params object.
        addView(errorView, new LayoutParams(center));
        // Both start hidden, so a new page shows its list.
        progressBar.setVisibility(GONE);
        errorView.setVisibility(GONE);
    }

    public void setRecyclerViewAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    public void setRecyclerViewPool(RecyclerView.RecycledViewPool pool) {
        recyclerView.setRecycledViewPool(pool);
    }

    public void setRecyclerViewLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    public void setDataList(List<SyneZoModel> items) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        // Any other adapter, or none, means the items are ignored.
        if (adapter instanceof FunCategoryModel.ItemAdapter) {
            ((FunCategoryModel.ItemAdapter) adapter).setItems(items);
        }
    }

    public void showLoading() {
        // INVISIBLE rather than GONE keeps the list's place in the layout.
        recyclerView.setVisibility(INVISIBLE);
        errorView.setVisibility(GONE);
        progressBar.setVisibility(VISIBLE);
    }

    public void hideLoading() {
        // Only the spinner is hidden; the list stays hidden until showContent, showEmpty or
        // showError runs.
        progressBar.setVisibility(GONE);
    }

    public void showContent() {
        progressBar.setVisibility(GONE);
        errorView.setVisibility(GONE);
        recyclerView.setVisibility(VISIBLE);
    }

    public void showEmpty() {
        progressBar.setVisibility(GONE);
        recyclerView.setVisibility(INVISIBLE);
        errorView.showEmpty();
        errorView.setVisibility(VISIBLE);
    }

    public void showError(ErrorView.ErrorViewListener listener) {
        progressBar.setVisibility(GONE);
        recyclerView.setVisibility(INVISIBLE);
        // The error view's listener is replaced on each error.
        errorView.setListener(listener);
        errorView.setVisibility(VISIBLE);
    }

    /**
     * Lets the shared pool take this page's item views back.
     */
    public void recycle() {
        recyclerView.setAdapter(null);
    }
}
