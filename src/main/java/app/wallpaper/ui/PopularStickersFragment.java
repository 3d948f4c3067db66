/*
 * Shows a load-more list of trending sticker groups fetched over Retrofit, with groups already
 * loaded locally marked as selected. onActivityCreated starts a background LoadStickersTask. Only
 * when it reports the local groups does onGroupsLoaded hand them to StickerManager and to the
 * adapter as the selected set, and then request the first page. Each successful response clears
 * the adapter on page 0, appends the returned groups and stores the server's pageNum in the page
 * field, which onLoadMore sends back as the next request. A floating button, hidden when the
 * arguments ask for it, opens the sticker-creation screen.
 */
package app.wallpaper.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.halokeyboard.led.theme.rgb.R;
import com.bralerix.model.Sticker2;
import com.bralerix.model.app.ResultData;
import com.bralerix.request.RequestManager;
import com.bralerix.ui.Sticker2CreateStickerActivity;
import com.bralerix.widget.AutoMoreRecyclerView;

import app.manager.StickerManager;

import java.io.IOException;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class PopularStickersFragment extends StickerListFragment
        implements AutoMoreRecyclerView.OnLoadMoreListener, StickerManager.StickerLoadListener {

    /**
     * Page number sent with the next request. It is set to 0 when the list is built and replaced
     * by each successful response's pageNum, which may be -1.
     */
    private int page = 0;

    private FloatingActionButton fab;
    /**
     * Starts false and only changes when the fragment has arguments, so without them the button
     * stays visible.
     */
    private boolean fabHidden;

    private PopularStickerAdapter stickerAdapter;

    private StickerManager.LoadStickersTask loadTask;

    /**
     * Must run before updateFabVisibility, which dereferences fab.
     */
    private void initFab(View root) {
        fab = root.findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = Sticker2CreateStickerActivity.newIntent(getContext());
                startActivity(intent);
            }
        });
    }

    @SuppressLint("RestrictedApi")
    private void updateFabVisibility() {
        Bundle args = getArguments();
        if (args != null) {
            fabHidden = args.getBoolean("hid_floating_button", false);
        }
        fab.setVisibility(fabHidden ? View.GONE : View.VISIBLE);
    }

    /**
     * An existing adapter is kept when the view is rebuilt, but page goes back to 0, so the next
     * successful load clears the adapter before appending. The 10dp top padding is only applied
     * when the widget exposes its inner RecyclerView.
     */
    private void initRecyclerView(View view) {
        if (this.stickerAdapter == null) {
            this.stickerAdapter = new PopularStickerAdapter(getContext(), this);
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(this.stickerAdapter);
        recyclerView.setOnLoadMoreListener(this);
        if (recyclerView.getRecyclerView() != null) {
            recyclerView.getRecyclerView().setPadding(0, dpToPx(10), 0, 0);
        }

        page = 0;
        setBottomPadding(0);
    }

    /**
     * Shows progress and queues one request for perPage groups. Error, network, failure and
     * exception callbacks show a retry snackbar with their message, while an empty response shows
     * the error state instead.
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
                // Inside this callback, page is the requested page parameter, not the field. The
                // list ends when no groups come back, when the server sends -1, or when it echoes
                // the requested number. Asking for page 3 and getting pageNum 3 shows no more and
                // resets the bottom padding, while pageNum 4 shows the load-more footer.
                if (result.data.stickers.size() == 0 || result.data.pageNum == -1 || result.data.pageNum == page) {
                    recyclerView.showNoMore();
                    resetBottomPadding();
                } else {
                    stickerAdapter.showLoadMore();
                }

                // A request for page 0 replaces the list rather than appending to it.
                if (page == 0) {
                    stickerAdapter.clearGroups();
                }

                List<Sticker2.StickerGroup> groups = result.data.stickers;
                stickerAdapter.addGroups(groups);
                int len = result.data.stickers.size();
                // Stored as is, including -1, for the next request.
                PopularStickersFragment.this.page = result.data.pageNum;

                // Notifies only the appended range at the end. With 30 data items after adding 10,
                // that is positions 20 to 29.
                stickerAdapter.notifyItemRangeInserted(stickerAdapter.getDataItemCount() - len, len);
            }
        });

        addRequest(call);
    }

    @Override
    public String getPageName() {
        Bundle args = getArguments();
        if (args != null) {
            return args.getString("page_name", "sticker2_store_trending");
        }
        return "sticker2_store_trending";
    }

    /**
     * Rebinds every row on resume, but only when getGlobalVisibleRect reports that some of the
     * list is on screen.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (stickerAdapter != null && recyclerView != null) {
            if (recyclerView.getGlobalVisibleRect(new Rect())) {
                stickerAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * A saved group is marked selected in the list and also broadcast through broadcastAdded.
     */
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
     * Any earlier task is cancelled before a new one runs on the shared thread pool, so loadTask
     * holds only the latest task. The progress stays up until onGroupsLoaded requests the first
     * page.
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
     * Only this request and result code pair is handled. The returned group is marked selected at
     * once, while adding it is handed to postAddGroup with 300.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 12288 && resultCode == 32768) {
            Sticker2.StickerGroup group = data.getParcelableExtra("group");
            if (group != null) {
                stickerAdapter.markSelected(group);
                postAddGroup(group, 300);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sticker2_popular_fragment_layout, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The loading task is cancelled, with interruption allowed, before the fragment is torn down.
     */
    @Override
    public void onDestroy() {
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        super.onDestroy();
    }

    /**
     * The list is set up first, then the button is created, and only then is its visibility
     * applied.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.initRecyclerView(view);
        this.initFab(view);
        this.updateFabVisibility();
    }

    /**
     * The selection is set before the first page is requested, so rows from that page are bound
     * against the groups already loaded.
     */
    @Override
    public void onGroupsLoaded(StickerManager.LoadStickersTask task, List<Sticker2.StickerGroup> loadedGroups) {
        StickerManager.getInstance().replaceGroups(loadedGroups);
        stickerAdapter.setSelectedGroups(loadedGroups);
        requestPage();
    }

    @Override
    public void onLoadMore(AutoMoreRecyclerView view, int page) {
        // Uses the stored page, not the page argument. Unlike requestPage, a stored -1 is
        // passed on as is.
        loadPage(this.page, 20);
    }

    @Override
    protected void requestPage() {
        // A page number of -1 restarts from page 0.
        loadPage(this.page == -1 ? 0 : this.page, 20);
    }
}
