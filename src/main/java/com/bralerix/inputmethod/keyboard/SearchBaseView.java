/*
 * Abstract frame view that inflates a list, a progress wheel and an error view from one layout,
 * and switches which of them is visible. Subclasses supply the adapter, the layout manager and
 * retryLoad. A network error registers this view as the error view's listener, so a retry goes
 * through onRetry and handleError to hide the error, show progress and call retryLoad.
 * refreshState attaches the stored adapter and starts a load when it has no items, unless the
 * error view is showing.
 */
package com.bralerix.inputmethod.keyboard;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.halokeyboard.led.theme.rgb.R;
import com.bralerix.inputmethod.keyboard.views.ErrorView;
import com.bralerix.inputmethod.keyboard.views.KeyboardScrollListener;
import com.bralerix.widget.ProgressWheel;

import app.keyboard.util.IntentHelper;

public abstract class SearchBaseView extends FrameLayout implements KeyboardScrollListener, ErrorView.ErrorViewListener {
    protected RecyclerView recyclerView;
    protected boolean scrollToLast = false;
    protected long lastUpdateTime = 0l;
    protected ErrorView errorView;
    protected int color = Color.WHITE;
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;
    private ProgressWheel progressBar;

    private KeyboardScrollListener scrollListener;

    public SearchBaseView(@NonNull Context context) {
        super(context);
        // The view is inflated without a parent attachment and then added by hand. createAdapter
        // runs here, before any subclass constructor body, so subclass fields are still at their
        // defaults during that call. The adapter is only set on the list later, by attachAdapter
        // or restoreAdapter.
        View view = LayoutInflater.from(context).inflate(R.layout.keyboard_search_base_view, this, false);
        addView(view);
        progressBar = view.findViewById(R.id.progress_bar);
        recyclerView = view.findViewById(R.id.recycler_view);
        errorView = view.findViewById(R.id.error);
        adapter = createAdapter(context);
        RecyclerView.LayoutManager layoutManager = createLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Only the idle state has local handling. Every state, idle included, is then
                // forwarded to the listener set by setOnScrollListener.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        IntentHelper.runGcInBackground();
                        break;
                }

                if (scrollListener != null) {
                    scrollListener.onScrollStateChanged(recyclerView, newState);
                }
            }
        });
    }

    /**
     * Clears the adapter's data when it supports clearing
     */
    protected void clearAdapter() {
        if (adapter instanceof Clearable) {
            ((Clearable) adapter).clear();
        }
    }

    @NonNull
    public abstract RecyclerView.Adapter<RecyclerView.ViewHolder> createAdapter(Context context);

    /**
     * Init Layout Manager
     * @param context ViewContext
     * @return LayoutManager
     */
    @NonNull
    public abstract RecyclerView.LayoutManager createLayoutManager(Context context);

    /**
     * Retry load data
     */
    protected abstract void retryLoad();

    public RecyclerView.Adapter<RecyclerView.ViewHolder> getAdapter() {
        return adapter;
    }

    @Override
    public void onRetry(ErrorView errorView) {
        // Only a retry raised by this view's own error view starts a reload.
        if (errorView.equals(this.errorView)) {
            handleError(errorView);
        }
    }

    protected void hideErrorIfVisible() {
        // Unlike hideErrorView, this does not check errorView for null.
        if (errorView.getVisibility() == View.VISIBLE) {
            errorView.setVisibility(View.GONE);
        }
    }

    protected void hideErrorView() {
        if (errorView != null) {
            errorView.setVisibility(GONE);
        }
    }

    public void hideProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(GONE);
        }
    }

    protected void showRecyclerView() {
        hideProgress();
        hideErrorView();
        getRecyclerView().setVisibility(VISIBLE);
    }

    /**
     * Clears the adapter and detaches it from the list
     */
    public void detachAdapter() {
        // The adapter field is kept, so a later attachAdapter puts the same, now cleared, instance
        // back.
        clearAdapter();
        recyclerView.setAdapter(null);
    }

    /**
     * showProgress hides the error view again, so the retry path always ends with progress visible
     * and the subclass loading.
     */
    protected void handleError(ErrorView errorView) {
        hideErrorView();
        showProgress();
        retryLoad();
    }

    public void attachAdapter() {
        if (recyclerView != null) {
            // Nothing changes while the list already has an adapter. The stored adapter is reused,
            // and createAdapter only runs again if the field is null.
            if (recyclerView.getAdapter() == null) {
                if (adapter == null) {
                    adapter = createAdapter(getContext());
                }
                recyclerView.setAdapter(adapter);
            }
        }
    }

    /**
     * Shows the empty state in place of the list
     */
    protected void showEmptyState() {
        hideProgress();
        getRecyclerView().setVisibility(GONE);
        errorView.showEmpty();
        errorView.setVisibility(VISIBLE);
    }

    protected void showNetworkError() {
        hideProgress();
        getRecyclerView().setVisibility(GONE);
        // Registering here is what routes the error view's retry to onRetry.
        errorView.setListener(this);
        errorView.setVisibility(VISIBLE);
    }

    /**
     * Show Progress
     */
    public void showProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(VISIBLE);
        }
        hideErrorView();
    }

    public void refreshState() {
        // While the error or empty state shows, refresh does nothing until a retry hides it.
        if (errorView.getVisibility() == VISIBLE) {
            return;
        }
        attachAdapter();
        // With zero items, for example on first display, progress is shown and retryLoad starts a
        // load. The list is made visible either way.
        if (adapter.getItemCount() == 0) {
            showProgress();
            retryLoad();
        }

        if (recyclerView != null) {
            recyclerView.setVisibility(VISIBLE);
        }
    }

    public void setColor(int color) {
        this.color = color;
        if (errorView != null) {
            errorView.setColor(color);
        }

        if (progressBar != null) {
            ((ProgressBar) progressBar).getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * hide all childs
     */
    public void hideAll() {
        if (recyclerView != null) {
            recyclerView.setVisibility(GONE);
        }
        if (progressBar != null) {
            progressBar.setVisibility(GONE);
        }
        if (errorView != null) {
            errorView.setVisibility(GONE);
        }
        lastUpdateTime = 0l;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * restore adapter
     */
    public void restoreAdapter() {
        // The stored adapter is set back as is, with no check for an existing one and no
        // recreation.
        recyclerView.setAdapter(adapter);
    }

    public void setKeyboardActionListener(KeyboardActionListener listener) {
    }

    public void setOnScrollListener(KeyboardScrollListener listener) {
        this.scrollListener = listener;
    }

    public void setScrollToLast(boolean scrollToLast) {
        this.scrollToLast = scrollToLast;
    }

    protected abstract String getKAELayout();

    /**
     * Adapters implementing this are emptied by clearAdapter, and so by detachAdapter. Other
     * adapters are left as they are.
     */
    public interface Clearable {
        void clear();
    }
}
