/*
 * Shows a paged list of trending sticker groups using the same loading path as the popular list.
 * onActivityCreated starts a LoadStickersTask, and onGroupsLoaded gives the loaded groups to
 * StickerManager and to the adapter as the selected set before requesting a page. Each success
 * then appends groups and stores the server's pageNum for the next load-more. Unlike that list, it
 * has no floating button, uses a fixed page name and builds a new adapter on every view creation.
 * It also does not call showLoadMore on a page that is not the last.
 */
package app.wallpaper.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bralerix.model.Sticker2;
import com.bralerix.model.app.ResultData;
import com.bralerix.request.RequestManager;
import com.bralerix.widget.AutoMoreRecyclerView;

import app.manager.StickerManager;

import java.io.IOException;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class TrendingStickersFragment extends StickerListFragment
        implements AutoMoreRecyclerView.OnLoadMoreListener, StickerManager.StickerLoadListener {

    private int page = 0;

    /**
     * Recreated in onViewCreated, so groups held by an earlier view's adapter are dropped.
     */
    StickerStoreAdapter stickerAdapter;

    private StickerManager.LoadStickersTask loadTask;

    /**
     * Shows progress and queues one request. Failures show a retry snackbar with their message,
     * and an empty response shows the error state.
     */
    protected void loadPage(final int page, int perPage) {
        recyclerView.showProgress();
        Call<ResultData<Sticker2.Stickers>> call = RequestManager.getInstance().stickerResourceApi().getTrendingStickers(page, perPage);
        call.enqueue(new RequestManager.RequestCallback<ResultData<Sticker2.Stickers>>() {
            @Override
            public void onError(Response<ResultData<Sticker2.Stickers>> response, RequestManager.Error error, String msg) {
                super.onError(response, error, msg);
                showRetrySnackbar(msg);
            }

            @Override
            public void onNetworkError(IOException e) {
                super.onNetworkError(e);
                showRetrySnackbar(e.getMessage());
            }

            @Override
            public void onResponseFailure(Response<ResultData<Sticker2.Stickers>> response, String message) {
                super.onResponseFailure(response, message);
                showRetrySnackbar(message);
            }

            @Override
            public void onEmptyResponse(Response<ResultData<Sticker2.Stickers>> response) {
                super.onEmptyResponse(response);
                showErrorState();
            }

            @Override
            public void onException(Throwable t) {
                super.onException(t);
                showRetrySnackbar(t.getMessage());
            }

            @Override
            public void onSuccess(Response<ResultData<Sticker2.Stickers>> response, ResultData<Sticker2.Stickers> result) {
                // Here page is the requested parameter, which shadows the field. An empty list, a
                // pageNum of -1, or a pageNum equal to the request ends the list: asking for page
                // 2 and receiving 2 shows no more.
                if (result.data.stickers.size() == 0 || result.data.pageNum == -1 || result.data.pageNum == page) {
                    recyclerView.showNoMore();
                }

                // Page 0 replaces the list instead of appending to it.
                if (page == 0) {
                    stickerAdapter.clearGroups();
                }

                List<Sticker2.StickerGroup> groups = result.data.stickers;
                stickerAdapter.addGroups(groups);
                int len = result.data.stickers.size();
                TrendingStickersFragment.this.page = result.data.pageNum;

                // Only the appended tail is notified. With 25 items after adding 5, that is
                // positions 20 to 24.
                stickerAdapter.notifyItemRangeInserted(stickerAdapter.getDataItemCount() - len, len);
            }
        });

        addRequest(call);
    }

    @Override
    public void onGroupSaved(Sticker2.StickerGroup stickerGroup) {
        super.onGroupSaved(stickerGroup);
        stickerAdapter.markSelected(stickerGroup);
        broadcastAdded(stickerGroup);
    }

    @Override
    protected void onGroupAdded(Sticker2.StickerGroup stickerGroup) {
        super.onGroupAdded(stickerGroup);
        stickerAdapter.markSelected(stickerGroup);
    }

    @Override
    public void onGroupRemoved(Sticker2.StickerGroup stickerGroup) {
        super.onGroupRemoved(stickerGroup);
        stickerAdapter.unmarkSelected(stickerGroup);
    }

    /**
     * Cancels any earlier task before starting a new one on the shared thread pool. The progress
     * stays up until the first page arrives.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Prepare data
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        loadTask = new StickerManager.LoadStickersTask(getContext(), this);
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        // Initial state
        recyclerView.showProgress();
    }

    /**
     * For this request and result code pair, the returned group is marked selected and broadcast
     * at once, with no delayed postAddGroup.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 12288 && resultCode == 32768) {
            Sticker2.StickerGroup group = data.getParcelableExtra("group");
            if (group != null) {
                stickerAdapter.markSelected(group);
                broadcastAdded(group);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Cancels the loading task, with interruption allowed, before teardown.
     */
    @Override
    public void onDestroy() {
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        super.onDestroy();
    }

    /**
     * Page goes back to 0 along with the fresh adapter, so the first response fills an empty list.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.stickerAdapter = new StickerStoreAdapter(getContext(), this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(stickerAdapter);
        recyclerView.setOnLoadMoreListener(this);

        page = 0;
    }

    /**
     * The selection is set before the first page is requested.
     */
    @Override
    public void onGroupsLoaded(StickerManager.LoadStickersTask task, List<Sticker2.StickerGroup> loadedGroups) {
        StickerManager.getInstance().replaceGroups(loadedGroups);
        stickerAdapter.setSelectedGroups(loadedGroups);
        requestPage();
    }

    @Override
    public void onLoadMore(AutoMoreRecyclerView view, int page) {
        // Uses the stored page. A stored -1 is passed on unchanged here, unlike in
        // requestPage.
        loadPage(this.page, 20);
    }

    /**
     * Always returns the fixed trending name; arguments are not consulted.
     */
    @Override
    public String getPageName() {
        return "sticker2_store_trending";
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void requestPage() {
        // A page number of -1 restarts from page 0.
        loadPage(this.page == -1 ? 0 : this.page, 20);
    }
}
