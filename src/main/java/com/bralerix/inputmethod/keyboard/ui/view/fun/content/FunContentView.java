/*
 * Holds a fun panel's pages, with a centred loading spinner and error view over them. The pager is
 * inserted beneath both. The show methods move the state view last in the child order, so it also
 * covers views added later. hideLoading only hides the spinner, so showing the content again is
 * left to the caller.
 */
package com.bralerix.inputmethod.keyboard.ui.view.fun.content;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.bralerix.inputmethod.keyboard.views.ErrorView;

/**
 * The content area of a fun panel: its pages, with a loading, empty and failed state over them.
 */
public class FunContentView extends FrameLayout {

    private final ProgressBar progressBar;
    private final ErrorView errorView;

    public FunContentView(Context context) {
        this(context, null);
    }

    public FunContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context);
        errorView = new ErrorView(context);
        LayoutParams center = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        addView(progressBar, center);
        addView(errorView, new LayoutParams(center));
        progressBar.setVisibility(GONE);
        errorView.setVisibility(GONE);
    }

    public void showLoading() {
        errorView.setVisibility(GONE);
        progressBar.setVisibility(VISIBLE);
        // Moved last in the child order so it draws over anything added after it.
        progressBar.bringToFront();
    }

    public void hideLoading() {
        // The error view keeps whatever state it had.
        progressBar.setVisibility(GONE);
    }

    public void showEmpty() {
        progressBar.setVisibility(GONE);
        errorView.showEmpty();
        showState(errorView);
    }

    public void showError(ErrorView.ErrorViewListener listener) {
        progressBar.setVisibility(GONE);
        errorView.setListener(listener);
        showState(errorView);
    }

    /**
     * Made visible and then moved last in drawing order, so the state covers the pages.
     */
    private void showState(View state) {
        state.setVisibility(VISIBLE);
        state.bringToFront();
    }
}
