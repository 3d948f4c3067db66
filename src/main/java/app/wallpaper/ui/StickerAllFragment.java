/*
 * Shows the server's sticker groups as a paged list and marks the groups already installed on the
 * device. Each onStart runs a LoadStickersTask to read the local groups. When it finishes,
 * onGroupsLoaded records which groups are selected and requests the first server page. Pages of 20
 * arrive through Retrofit and are appended to the list, and reaching the end of the list requests
 * the next page. The page field carries the paging state between calls. Save, add and remove
 * callbacks keep the selection marks in step, and the first group is opened once when the store
 * activity asks for it.
 */
package app.wallpaper.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.lottie.EventLogger;
import app.manager.StickerManager;

import event.IconEvent;

import com.android.inputmethod.latin.LatinSettings;
import com.halokeyboard.led.theme.rgb.R;
import com.bralerix.model.Sticker2;
import com.bralerix.model.app.ResultData;
import com.bralerix.request.RequestManager;
import com.bralerix.ui.Sticker2ContentActivity;
import com.bralerix.ui.Sticker2StoreActivity;
import com.bralerix.widget.AutoMoreRecyclerView;
import com.bralerix.widget.WrapLinearLayoutManager;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import config.store.DeviceInfoProvider;

import retrofit2.Call;
import retrofit2.Response;

public class StickerAllFragment extends StickerListFragment implements StickerManager.StickerLoadListener, AutoMoreRecyclerView.OnLoadMoreListener {
    /**
     * Kept so that onStart and onDestroy can cancel an unfinished local load before starting a new
     * one or leaving.
     */
    private StickerManager.LoadStickersTask task;
    private PopularStickerAdapter adapter;
    /**
     * Next server page to request. It is 0 before the first response and 1 after a page shorter
     * than 20 arrives. requestPage maps both values to page 1, and onMessageEvent reads 1 as "no
     * more pages".
     */
    private int page = 0;
    /**
     * Shown when a scroll moves more vertically than horizontally, and faded whenever the scroll
     * state changes.
     */
    private View scrollBackground;

    /**
     * Bottom padding is set to 0 here, replacing the padding the base onViewCreated added;
     * resetBottomPadding brings it back once the last page arrives. Registering this fragment as
     * the load-more listener routes end-of-list events to onLoadMore.
     */
    private void setupRecyclerView() {
        adapter = new PopularStickerAdapter(getContext(), this);
        WrapLinearLayoutManager lm = new WrapLinearLayoutManager(getContext());
        setBottomPadding(0);
        recyclerView.setLayoutManager(lm);
        recyclerView.setAdapter(adapter);
        recyclerView.setOnLoadMoreListener(this);
        recyclerView.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Fade the background out and hide it when the fade ends
                scrollBackground.animate().alpha(0.4f).setDuration(3000).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        scrollBackground.setVisibility(View.INVISIBLE);
                    }
                });
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int dy_abs = Math.abs(dy);
                int dx_abs = Math.abs(dx);
                // Only mostly vertical moves count. With dy -5 and dx 2 the test is 5 - 2 = 3 > 0,
                // so the background shows; a purely horizontal swipe leaves it unchanged.
                if (dy_abs - dx_abs > 0) {
                    scrollBackground.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sticker2_all_fragment_list_layout, container, false);
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        scrollBackground = view.findViewById(R.id.view_scroll_bg);
        // Must run after scrollBackground is looked up, because both scroll callbacks dereference
        // it.
        setupRecyclerView();
    }

    /**
     * The Bundle set here is empty, so getPageName returns its default name.
     */
    public static StickerAllFragment newInstance(boolean unlockable) {
        Bundle args = new Bundle();
        StickerAllFragment fragment = new StickerAllFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Asks for pageNumber with a page size of 20 in the keyboard locale's language, and registers
     * the call through addRequest. Page 1 replaces the list; any other page is appended.
     */
    protected void loadPage(final int pageNumber) {
        recyclerView.showProgress();
        Call<ResultData<Sticker2.Stickers>> query = RequestManager.getInstance().stickerResourceApi().getStickers(pageNumber, 20, LatinSettings.getInstance().getLocale().getLanguage());
        query.enqueue(new RequestManager.RequestCallback<ResultData<Sticker2.Stickers>>() {
            @Override
            public void onError() {
                super.onError();
                // A failed first page leaves nothing to show, so the full error state appears. A
                // failed later page keeps the loaded items, stops load-more and shows a toast
                // chosen by connectivity; onMessageEvent can turn load-more back on.
                if (pageNumber != 1) {
                    if (recyclerView != null) {
                        recyclerView.disableLoadMore();
                    }
                    if (!DeviceInfoProvider.isNetworkConnected(getActivity())) {
                        EventLogger.showToast(R.string.error_internet, Toast.LENGTH_SHORT);
                    } else {
                        EventLogger.showToast(R.string.server_error_text, Toast.LENGTH_SHORT);
                    }
                } else {
                    showErrorState();
                }
            }

            @Override
            public void onError(Response<ResultData<Sticker2.Stickers>> response, RequestManager.Error error, String msg) {
                // Failures that carry a response show the error state whatever page was asked for.
                super.onError(response, error, msg);
                showErrorState();
            }

            @Override
            public void onSuccess(Response<ResultData<Sticker2.Stickers>> response, ResultData<Sticker2.Stickers> result) {
                // A page shorter than the page size is the last one
                if (result.data.stickers.size() < 20) {
                    recyclerView.disableLoadMore();
                    resetBottomPadding();
                    // 1 marks the end of the list, so onMessageEvent will not re-enable load-more
                    // and the next requestPage starts again from page 1.
                    page = 1;
                } else {
                    adapter.showLoadMore();
                    // A full page moves on from the server's page number: a full page 3 sets page
                    // to 4, which the next onLoadMore requests.
                    page = result.data.pageNum + 1;
                }
                // The first page drops groups from any earlier load and re-attaches load-more,
                // which an earlier short page or error may have disabled.
                if (pageNumber == 1) {
                    adapter.clearGroups();
                    recyclerView.setOnLoadMoreListener(StickerAllFragment.this);
                    setBottomPadding(0);
                }
                final List<Sticker2.StickerGroup> groups = result.data.stickers;
                adapter.addGroups(groups);
                int size = result.data.stickers.size();
                // Only the appended range is announced: with 40 items after adding 20, items 20 to
                // 39 are inserted.
                adapter.notifyItemRangeInserted(adapter.getDataItemCount() - size, size);

                // Open the first group once if the store activity asked for it
                FragmentActivity activity = getActivity();
                if (groups.size() > 0 && activity instanceof Sticker2StoreActivity) {
                    Sticker2StoreActivity stickerStoreActivity = (Sticker2StoreActivity) activity;
                    // The flag is cleared before the activity starts, so later pages and reloads
                    // do not open the group again.
                    if (stickerStoreActivity.openFirstGroup) {
                        stickerStoreActivity.openFirstGroup = false;
                        Sticker2.StickerGroup g = groups.get(0);
                        Intent intent = Sticker2ContentActivity.Companion.newIntent(getContext(), g,
                                adapter.isSelected(g.key));
                        // This is the same request code the base onStickerOpen uses, and
                        // onActivityResult checks for it.
                        startActivityForResult(intent, 12288);
                    }
                }
            }
        });
        addRequest(query);
    }

    @Override
    public String getPageName() {
        Bundle args = getArguments();
        return args != null ? getArguments().getString("page_name", "sticker2_store_all") : "sticker2_store_all";
    }

    @Override
    public void onGroupSaved(Sticker2.StickerGroup group) {
        super.onGroupSaved(group);
        adapter.markSelected(group);
        broadcastAdded(group);
    }

    @Override
    protected void onGroupAdded(Sticker2.StickerGroup group) {
        super.onGroupAdded(group);
        adapter.markSelected(group);
    }

    @Override
    public void onGroupRemoved(Sticker2.StickerGroup group) {
        super.onGroupRemoved(group);
        adapter.unmarkSelected(group);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result 32768 for request 12288 is handled. The returned group is marked, and the
        // added broadcast is sent through postAddGroup with a delay of 300.
        if (requestCode == 12288 && resultCode == 32768) {
            Sticker2.StickerGroup group = data.getParcelableExtra("group");
            if (group != null) {
                adapter.markSelected(group);
                postAddGroup(group, 300);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is paired with the unregister call in onDestroy, so onMessageEvent runs
        // only between the two.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        // Cancels a pending local load before the fragment goes away.
        if (task != null) {
            task.cancel(true);
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(IconEvent ev) {
        // Ignores events while the fragment is detached or its activity is finishing. Type 45
        // re-enables load-more only when pages remain, the list exists and the network is up,
        // which recovers after a later page failed.
        if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {
            if (ev.type == 45) {
                if (page != 1 && recyclerView != null && DeviceInfoProvider.isNetworkConnected(getActivity())) {
                    recyclerView.enableLoadMore();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds every row, so marks that changed while the fragment was paused appear.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each start reloads the local groups. An unfinished earlier task is cancelled first so
        // that only the newest one calls back.
        if (task != null) {
            task.cancel(true);
        }
        task = new StickerManager.LoadStickersTask(getContext(), this);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onGroupsLoaded(StickerManager.LoadStickersTask task, List<Sticker2.StickerGroup> groups) {
        StickerManager.getInstance().replaceGroups(groups);
        adapter.setSelectedGroups(groups);
        requestPage();
    }

    @Override
    public void onLoadMore(AutoMoreRecyclerView v, int totalItemsCount) {
        requestPage();
    }

    @Override
    protected void requestPage() {
        loadPage(Math.max(page, 1));
    }
}
