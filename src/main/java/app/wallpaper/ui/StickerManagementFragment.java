/*
 * Lets the user reorder sticker groups by long-press drag and remove them with a delete icon, and
 * saves every change. LoadGroupsTask reads the groups on a background executor, adding the default
 * groups when nothing is stored, and hands them to onGroupsLoaded, which fills StickerAdapter.
 * Each drag step ends in onDataChanged and each removal in onGroupSelected; both copy the
 * adapter's list into StickerManager and start a SaveGroupsTask, cancelling the previous save. The
 * adapter, the touch callback and the ItemTouchHelper are created in onViewCreated, so loads and
 * edits depend on that having run first.
 */
package app.wallpaper.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.halokeyboard.led.theme.rgb.R;
import com.bralerix.application.AppContextHolder;
import com.bralerix.inputmethod.keyboard.GroupLoadCallback;
import com.bralerix.inputmethod.keyboard.OnDataChangedListener;
import com.bralerix.inputmethod.keyboard.OnGroupSelectedListener;
import com.bralerix.inputmethod.keyboard.ResultCallback;
import com.bralerix.model.Sticker2;
import com.bralerix.ui.MyDownloadsActivity;
import com.bralerix.ui.Sticker2StoreActivity;
import com.bralerix.ui.Sticker2StoreOptimizedActivity;
import com.bralerix.widget.AutoMoreRecyclerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import event.EventParams;
import app.keyboard.util.AppExecutors;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import app.manager.Analytics;
import app.manager.StickerManager;
import app.home.ItemActionCallback;
import config.store.DimenUtils;
import config.store.DrawableUtils;
import config.store.Logger;
import config.store.PrefUtils;

public class StickerManagementFragment extends StickerListFragment implements GroupLoadCallback, OnGroupSelectedListener, ResultCallback, OnDataChangedListener {

    // recyclerView item View 刷新,防抖
    Handler handler = new Handler();
    /**
     * Read from the "extra_source_type" argument in onViewCreated; it stays 0 when there are no
     * arguments.
     */
    private int sourceType = 0;
    /**
     * Mirrors setUserVisibleHint; onGroupsLoaded rebuilds the host's options menu only while this
     * is true.
     */
    private boolean userVisible = false;
    /**
     * Decides whether rows may show a delete icon: onBindItemViewHolder passes it to setDeletable
     * on each bind.
     */
    private boolean isShown = true;
    /**
     * Wall-clock millis of the last sticker-count analytics event, restored from prefs in
     * onActivityCreated and compared against a 24-hour window in reportDownloadCount.
     */
    private long lastReportTime;
    /**
     * Tells listeners in the app that the group order changed, by sending a local
     * "sticker_position_updated" broadcast.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            Intent intent = new Intent();
            intent.setAction("sticker_position_updated");
            LocalBroadcastManager.getInstance(AppContextHolder.getInstance().getContext()).sendBroadcast(intent);
        }
    };

    /**
     * Carries a row's delete click to the adapter, with the group and the row's current adapter
     * position.
     */
    interface StickerRemoveListener {
        void onStickerRemove(Sticker2.StickerGroup toRemove, int position);
    }

    /**
     * The running load; it is cancelled before a new load starts and in onDestroy.
     */
    LoadGroupsTask loadTask;
    /**
     * The latest save; each reorder or removal cancels it and replaces it, so the newest list is
     * the one written.
     */
    SaveGroupsTask saveTask;
    /**
     * Created in onViewCreated; onDataChanged, onGroupSelected, onGroupAdded and onGroupsLoaded
     * call it without a null check.
     */
    StickerAdapter adapter;
    StickerTouchCallback touchCallback;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_management_recycler_view, container, false);
    }

    @Override
    public void onDataChanged() {
        if (saveTask != null) {
            // cancel(true) asks an unfinished older save to stop, so it does not compete with the
            // write of this newer order.
            saveTask.cancel(true);
        }

        // A copy of the adapter's list, so later moves do not change what this task writes.
        List<Sticker2.StickerGroup> toSaveList = new ArrayList<>(adapter.getGroups());
        // StickerManager gets the new order at once, while the disk write below runs in the
        // background.
        StickerManager.getInstance().replaceGroups(toSaveList);
        // getContext() must be non-null, so the fragment has to be attached. The application
        // context outlives the fragment, so the task's weak reference does not lose it when the
        // fragment goes away.
        saveTask = new SaveGroupsTask(getContext().getApplicationContext(), toSaveList, this);
        saveTask.executeOnExecutor(AppExecutors.getBackgroundExecutor());

        if (handler != null) {
            // Debounce: a drag over four rows calls onDataChanged four times, and each call
            // removes the pending runnable and posts it again. Only one broadcast is sent, 500 ms
            // after the last step.
            handler.removeCallbacks(refreshRunnable);
            handler.postDelayed(refreshRunnable, 500);
        }
    }

    @Override
    public String getScreenName() {
        // The fallback "sticker2_store_management" applies both when there are no arguments and
        // when the bundle has no "page_name". This name is also handed to the adapter.
        Bundle bundle = getArguments();
        if (bundle != null) {
            return bundle.getString("page_name", "sticker2_store_management");
        }
        return "sticker2_store_management";
    }

    @Override
    protected void onGroupAdded(Sticker2.StickerGroup group) {
        super.onGroupAdded(group);
        // New groups go in at the top, and the list scrolls there so the added group is in view.
        adapter.insertGroup(0, group);
        scrollToPosition(0);
    }

    @Override
    protected void onRefresh() {
        super.onRefresh();
        reloadData();
    }

    @Override
    protected void reloadData() {
        if (adapter != null) {
            // addGroups appends, so the old rows must be removed before the load. Without this, a
            // refresh would show every group twice.
            adapter.clearGroups();
        }
        loadGroups();
    }

    /**
     * Calls notifyDataSetChanged because deletability reaches a holder only while it is bound, so
     * every visible row must be bound again.
     */
    public void setShown(boolean show) {
        this.isShown = show;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * One row: title, rounded icon, drag-order icon and a delete icon that may be hidden. A delete
     * click goes to removeListener with the row's current position.
     */
    private static class ManagedViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        Sticker2.StickerGroup group;
        StickerRemoveListener removeListener;

        AppCompatTextView titleView;
        AppCompatImageView iconView;
        AppCompatImageView orderIcon;
        AppCompatImageView deleteIcon;
        private boolean deletable;

        ManagedViewHolder(View itemView) {
            super(itemView);
            titleView = (AppCompatTextView) itemView.findViewById(R.id.title);
            iconView = (AppCompatImageView) itemView.findViewById(R.id.icon);
            orderIcon = (AppCompatImageView) itemView.findViewById(R.id.icon1);
            deleteIcon = (AppCompatImageView) itemView.findViewById(R.id.icon2);
        }

        /**
         * setDeletable must run before bind, because bind reads deletable to decide whether the
         * delete icon is visible.
         */
        void bind(Sticker2.StickerGroup group, StickerRemoveListener removeListener, Drawable placeholder) {
            if (Logger.isLoggable("Sticker2")) {
                Log.v("Sticker2", "viewHolder.bind");
            }
            this.removeListener = removeListener;
            this.group = group;
            titleView.setText(group.name);
            // Hidden groups never get a delete icon, whatever deletable is.
            if (StickerManager.hiddenGroupKeys.contains(group.key)) {
                deleteIcon.setVisibility(View.GONE);
            } else if (deletable) {
                deleteIcon.setVisibility(View.VISIBLE);
                deleteIcon.setImageResource(R.drawable.menu_mine_delete);
            } else {
                deleteIcon.setVisibility(View.GONE);
            }
            orderIcon.setVisibility(View.VISIBLE);
            orderIcon.setImageResource(R.drawable.menu_mine_order);
            // The click listener is set even when the icon is GONE. That is why onClick checks
            // again whether the group is hidden.
            deleteIcon.setOnClickListener(this);

            // Loads the icon with a colour as placeholder and error image, fit-centred and then
            // rounded with a 4 dp radius and no margin. Calling into on the same ImageView
            // replaces the request a recycled row started earlier.
            Glide.with(iconView.getContext())
                    .load(group.icon)
                    .apply(new RequestOptions()
                            .placeholder(R.color.sticker_image_place_holder)
                            .error(R.color.sticker_image_place_holder)
                            .fitCenter()
                            .transform(new FitCenter(),
                            new RoundedCornersTransformation(DimenUtils.dp2px(AppContextHolder.getInstance().getContext(), 4.0f), 0))
                    )
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(iconView);
        }

        @Override
        public void onClick(View v) {
            if (!StickerManager.hiddenGroupKeys.contains(group.key)) {
                // While a layout is pending, getAdapterPosition can be NO_POSITION (-1); the
                // bounds check in removeGroup then turns the click into a no-op.
                removeListener.onStickerRemove(group, getAdapterPosition());
            }

        }

        public void setDeletable(boolean deletable) {
            this.deletable = deletable;
        }
    }

    /**
     * Owns the editable group list. It is the target of the touch callback (drag moves and swipe
     * removal) and the delete listener for every row, and it reports changes back through its two
     * listener fields.
     */
    private class StickerAdapter extends AutoMoreRecyclerView.LoadMoreAdapter<RecyclerView.ViewHolder> implements ItemActionCallback, StickerRemoveListener {
        private OnGroupSelectedListener fragmentListener;
        private OnDataChangedListener orderListener;

        /**
         * Guards changes to the structure of groups; getDataItemCount and the getters read the
         * list without taking it.
         */
        private final Object lock = new Object();
        private List<Sticker2.StickerGroup> groups = new ArrayList<>();
        private Context context;
        private String sourceName;
        private Drawable placeholder;

        public StickerAdapter(@NonNull Context context, @NonNull String sourceName,
                              OnGroupSelectedListener fragmentListener, OnDataChangedListener orderListener) {
            super();
            this.fragmentListener = fragmentListener;
            this.orderListener = orderListener;
            this.context = context;
            this.sourceName = sourceName;
            placeholder = DrawableUtils.getTintedDrawable(context, R.drawable.keyboard_sticker_default,
                    ContextCompat.getColor(context, R.color.text_color_secondary));
        }

        /**
         * Removes under the lock and notifies after it, then calls onGroupSelected so the fragment
         * saves the shorter list. With 5 groups, a pos of 5 or -1 removes nothing, and the
         * fragment is not told.
         */
        private void removeGroup(Sticker2.StickerGroup selectedGroup, int pos) {
            synchronized (lock) {
                if (pos < 0 || pos >= groups.size()) {
                    return;
                }
                groups.remove(pos);
            }
            notifyItemRemoved(pos);

            if (fragmentListener != null) {
                fragmentListener.onGroupSelected(selectedGroup);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateItemViewHolder(LayoutInflater layoutInflater, ViewGroup parent, int viewType) {
            return new ManagedViewHolder(layoutInflater.inflate(R.layout.item_view_sticker2_management, parent, false));
        }

        @Override
        public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof ManagedViewHolder) {
                ManagedViewHolder viewHolder = (ManagedViewHolder) holder;
                // Order matters here: bind reads the deletable flag set on this line.
                viewHolder.setDeletable(isShown);
                viewHolder.bind(getGroup(position), this, placeholder);
            }
        }

        /**
         * pos must be between 0 and the current size, inclusive, or List.add throws.
         */
        void insertGroup(int pos, Sticker2.StickerGroup group) {
            synchronized (lock) {
                groups.add(pos, group);
            }
            notifyItemInserted(pos);
        }

        /**
         * Appends to the groups already in the list and redraws every row.
         */
        void addGroups(Collection<Sticker2.StickerGroup> list) {
            synchronized (lock) {
                groups.addAll(list);
            }
            notifyDataSetChanged();
        }

        void clearGroups() {
            synchronized (lock) {
                groups.clear();
            }
            notifyDataSetChanged();
        }

        @Override
        public int getDataItemCount() {
            return groups.size();
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        @Override
        public boolean isDragEnabled() {
            // StickerTouchCallback.isLongPressDragEnabled returns this value, so a long press on
            // any row starts a drag.
            return true;
        }

        @Override
        public boolean isSwipeEnabled() {
            // With swiping off, ItemTouchHelper never calls onSwiped, so a swipe never reaches
            // onItemSelected.
            return false;
        }

        @Override
        public void onItemSelected(int pos) {
            // removeGroup takes the same lock again; Java monitors are reentrant, so the same
            // thread does not deadlock.
            synchronized (lock) {
                if (pos < 0 || pos >= groups.size()) {
                    return;
                }
                final Sticker2.StickerGroup group = groups.get(pos);
                // 贴纸隐藏不可删除
                if (StickerManager.hiddenGroupKeys.contains(group.key)) {
                    // A hidden group is kept. Binding all rows again resets the row the gesture
                    // left displaced.
                    notifyDataSetChanged();
                    return;
                }
                removeGroup(group, pos);
            }
        }

        /**
         * Called once per onMove step. For [A,B,C,D]: from 1 to 3, removing B gives [A,C,D] and
         * inserting at 3 gives [A,C,D,B]. From 3 to 1, inserting D at 1 gives [A,D,B,C,D] and
         * removing index 4 gives [A,D,B,C]. Both positions must be valid indices.
         */
        @Override
        public boolean onItemMoved(RecyclerView.ViewHolder holder, int from, int to) {
            if (Logger.isLoggable("Sticker2")) {
                Log.v("Sticker2", "onItemMove");
            }
            synchronized (lock) {
                final Sticker2.StickerGroup fromGroup = groups.get(from);
                if (from < to) {
                    groups.remove(from);
                    groups.add(to, fromGroup);
                } else {
                    groups.add(to, fromGroup);
                    groups.remove(from + 1);
                }

                notifyItemMoved(from, to);
                // Each step starts a save and reposts the delayed broadcast, so one long drag
                // starts and cancels several saves in turn.
                if (orderListener != null) {
                    orderListener.onDataChanged();
                }
            }

            return true;
        }

        @Override
        public boolean onLongPress(RecyclerView.ViewHolder holder) {
            return true;
        }

        /**
         * Returns the live list, not a copy. Callers that keep it while edits go on should copy
         * it, as onDataChanged and onGroupSelected do.
         */
        public List<Sticker2.StickerGroup> getGroups() {
            return groups;
        }

        /**
         * Returns the same list object as getGroups.
         */
        public List<Sticker2.StickerGroup> getGroupList() {
            return groups;
        }

        public Sticker2.StickerGroup getGroup(int pos) {
            // Throws IndexOutOfBoundsException outside 0 to size-1.
            return groups.get(pos);
        }

        @Override
        public void onStickerRemove(Sticker2.StickerGroup toRemove, int position) {
            removeGroup(toRemove, position);
        }
    }

    /**
     * Turns ItemTouchHelper events into ItemActionCallback calls: drags go to onItemMoved and
     * swipes to onItemSelected. The callback also answers whether drag and swipe are enabled.
     */
    public static class StickerTouchCallback extends ItemTouchHelper.Callback {

        private final ItemActionCallback callback;

        public StickerTouchCallback(ItemActionCallback cb) {
            super();
            callback = cb;
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // drag up/down, swipe start/end
            return ItemTouchHelper.Callback.makeMovementFlags(3, 48);
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            callback.onItemSelected(viewHolder.getAdapterPosition());
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
            callback.onItemMoved(source, source.getAdapterPosition(), target.getAdapterPosition());
            // Returning true tells ItemTouchHelper the move happened, which matches onItemMoved,
            // since it always moves and returns true.
            return true;
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            return callback.isSwipeEnabled();
        }

        @Override
        public boolean isLongPressDragEnabled() {
            return callback.isDragEnabled();
        }

        @Override
        public float getSwipeThreshold(RecyclerView.ViewHolder viewHolder) {
            // A swipe must cover 75% of the row to count. It has no effect while isSwipeEnabled
            // returns false.
            return 0.75f;
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            // Removes the highlight that onSelectedChanged set, once the drag or swipe ends.
            viewHolder.itemView.setSelected(false);
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            super.onSelectedChanged(viewHolder, actionState);
            if (viewHolder == null) {
                return;
            }
            // 0 is ItemTouchHelper.ACTION_STATE_IDLE, so any active drag or swipe marks its row
            // selected.
            if (actionState != 0) {
                viewHolder.itemView.setSelected(true);
            }
        }
    }

    /**
     * Runs after a row has been removed. It saves the new list the same way onDataChanged does,
     * but without the delayed broadcast. It then tells the store activity which group was removed
     * and at once sends a "sticker_removed" broadcast.
     */
    @Override
    public void onGroupSelected(Sticker2.StickerGroup selectedGroup) {
        if (Logger.isLoggable("Sticker2")) {
            Log.v("Sticker2", "onRemove group item");
        }

        if (saveTask != null) {
            saveTask.cancel(true);
        }

        List<Sticker2.StickerGroup> toSaveList = new ArrayList<>(adapter.getGroups());
        StickerManager.getInstance().replaceGroups(toSaveList);
        saveTask = new SaveGroupsTask(getContext().getApplicationContext(), toSaveList, this);
        saveTask.executeOnExecutor(AppExecutors.getBackgroundExecutor());
        // Only these two activity types get the callback; any other host gets only the broadcast.
        if (getActivity() instanceof Sticker2StoreActivity) {
            ((Sticker2StoreActivity) getActivity()).onGroupRemoved(selectedGroup);
        } else if (getActivity() instanceof Sticker2StoreOptimizedActivity) {
            ((Sticker2StoreOptimizedActivity) getActivity()).onGroupRemoved(selectedGroup);
        }
        Intent intent = new Intent();
        intent.setAction("com.halokeyboard.led.theme.rgb.sticker_removed");
        LocalBroadcastManager.getInstance(AppContextHolder.getInstance().getContext())
                .sendBroadcast(intent);
    }

    /**
     * Holds the context weakly but the listener strongly, so the listening fragment stays
     * reachable until the task finishes.
     */
    public static class LoadGroupsTask extends AsyncTask<Void, Void, List<Sticker2.StickerGroup>> {
        GroupLoadCallback listener;
        WeakReference<Context> contextRef;

        public LoadGroupsTask(@NonNull Context context, GroupLoadCallback listener) {
            contextRef = new WeakReference<>(context);
            this.listener = listener;
        }

        @Override
        protected List<Sticker2.StickerGroup> doInBackground(Void... args) {
            if (contextRef != null) {
                Context context = contextRef.get();
                List<Sticker2.StickerGroup> newGroups = new ArrayList<>();
                if (context != null) {
                    StickerManager sticker2Manager = StickerManager.getInstance();
                    List<Sticker2.StickerGroup> groups = sticker2Manager.queryAllGroups(context);
                    // Default groups are merged in only when nothing is stored. Since groups is
                    // empty here, the inner key loop never finds a match, so every default is
                    // added: 3 defaults and 0 stored give a newGroups of 3, which is merged and
                    // returned.
                    if (groups.isEmpty()) {
                        List<Sticker2.StickerGroup> defaultList = StickerManager.loadDefaultGroups();
                        // 筛选出未保存的内置贴纸
                        for (int i = 0; i < defaultList.size(); i++) {
                            boolean isNewVersionSticker = true;
                            for (int j = 0; j < groups.size(); j++) {
                                if (defaultList.get(i).key.equals(groups.get(j).key)) {
                                    isNewVersionSticker = false;
                                    break;
                                }
                            }
                            if (isNewVersionSticker) {
                                newGroups.add(defaultList.get(i));
                            }
                        }
                        if (newGroups.size() > 0) {
                            // merge them
                            newGroups.addAll(groups);
                            sticker2Manager.mergeGroups(context, newGroups);
                            groups = newGroups;
                        }
                    }

                    return groups;
                }
            }
            // A collected context gives an empty list, which onPostExecute reports as a failure.
            return new ArrayList<>();
        }

        @Override
        protected void onPostExecute(List<Sticker2.StickerGroup> stickerList) {
            // AsyncTask calls onPostExecute on the main thread, and only if the task was not
            // cancelled. An empty result, including empty defaults, goes to onFailure.
            super.onPostExecute(stickerList);
            if (listener != null) {
                if (stickerList.size() > 0) {
                    listener.onGroupsLoaded(stickerList);
                } else {
                    listener.onFailure();
                }
            }
        }
    }

    @Override
    public void onGroupsLoaded(List<Sticker2.StickerGroup> groups) {
        // The list is also registered with StickerManager, so the manager and the adapter start
        // from the same order.
        StickerManager.getInstance().replaceGroups(groups);
        // addGroups appends, so any earlier rows must have been cleared first, as reloadData does.
        adapter.addGroups(groups);
        reportDownloadCount(groups);
        // The options menu is rebuilt only in MyDownloadsActivity, with delete icons hidden and
        // the page visible, now that the groups are known.
        if (null != getActivity() && getActivity() instanceof MyDownloadsActivity) {
            if (!isShown && userVisible) {
                ((MyDownloadsActivity) getActivity()).invalidateOptionsMenu();
            }
        }
    }

    @Override
    public void onFailure() {
        if (Logger.isLoggable("Sticker2")) {
            Log.v("Sticker2", "load failed");
        }
        // The retry click calls loadGroups, which shows progress again and starts a new task.
        recyclerView.showEmptyMessage(getString(R.string.server_error_text), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadGroups();
            }
        });
    }

    private void loadGroups() {
        // Returns early before onViewCreated has set recyclerView, or after it has been cleared.
        // Otherwise any running load is replaced by a new one.
        if (recyclerView == null) {
            return;
        }
        recyclerView.showProgress();

        if (loadTask != null) {
            loadTask.cancel(true);
        }

        loadTask = new LoadGroupsTask(getContext().getApplicationContext(), this);
        loadTask.executeOnExecutor(AppExecutors.getBackgroundExecutor());
    }

    /**
     * Writes the copied list on the background executor and reports the result of writeAllGroups.
     * The result is false when the context was already collected.
     */
    private static class SaveGroupsTask extends AsyncTask<Void, Void, Boolean> {
        List<Sticker2.StickerGroup> groups;
        ResultCallback listener;
        WeakReference<Context> contextRef;

        public SaveGroupsTask(@NonNull Context context, List<Sticker2.StickerGroup> groups, ResultCallback listener) {
            contextRef = new WeakReference<>(context);
            this.groups = groups;
            this.listener = listener;
        }

        @Override
        protected Boolean doInBackground(Void... args) {
            long startTs = SystemClock.elapsedRealtime();
            boolean status = false;
            if (contextRef != null) {
                Context context = contextRef.get();
                if (context != null) {
                    StickerManager sticker2Manager = StickerManager.getInstance();
                    status = sticker2Manager.writeAllGroups(context, groups);
                }
            }

            // elapsedRealtime is monotonic, so a change to the wall clock does not skew the logged
            // cost.
            long costTs = SystemClock.elapsedRealtime() - startTs;
            if (Logger.isLoggable("Sticker2")) {
                Log.v("Sticker2", String.format("Save sticker2 group to disk, result[%1$s], cost[%2$s]", status, costTs));
            }
            return status;
        }

        @Override
        protected void onPostExecute(Boolean status) {
            super.onPostExecute(status);

            if (listener != null) {
                listener.onResult(status);
            }
        }
    }

    /**
     * Only logs the result; a failed save is not retried or shown to the user.
     */
    @Override
    public void onResult(boolean status) {
        if (Logger.isLoggable("Sticker2")) {
            Log.v("Sticker2", "save sticker groups afterExecuted " + status);
        }
    }

    @Override
    public void setUserVisibleHint(boolean userVisibleHint) {
        // Stored before the superclass call, so userVisible is already current when the superclass
        // handles the hint.
        this.userVisible = userVisibleHint;
        super.setUserVisibleHint(userVisibleHint);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Both listener arguments below are this fragment, so removals land in onGroupSelected and
        // moves in onDataChanged.
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            sourceType = bundle.getInt("extra_source_type", 0);
        }
        // Load-more is off because a single load delivers the whole list.
        recyclerView.disableLoadMore();

        adapter = new StickerAdapter(getContext(), getScreenName(), this, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        touchCallback = new StickerTouchCallback(adapter);
        ItemTouchHelper touchHelper = new ItemTouchHelper(touchCallback);
        // Attached to the inner RecyclerView, which is where the item views and drag gestures are.
        touchHelper.attachToRecyclerView(recyclerView.getRecyclerView());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Restores the last report time, so the 24-hour limit holds across new instances of this
        // fragment.
        lastReportTime = PrefUtils.getLong("sticker_count", 0L);
    }

    /**
     * Sends the event at most once per 86,400,000 ms (24 hours). If the last report was 30 hours
     * ago, it saves the current time and then logs; if it was 10 hours ago, it does nothing. For 5
     * groups of which 2 are hidden, the logged count is "3".
     */
    private void reportDownloadCount(List<Sticker2.StickerGroup> groups) {
        if (System.currentTimeMillis() - lastReportTime > 86400000L) {
            lastReportTime = System.currentTimeMillis();
            PrefUtils.putLong("sticker_count", lastReportTime);
            int count = 0;
            EventParams.EventParamsBuilder paramsBuilder = EventParams.newBuilder();
            if (groups != null && !groups.isEmpty()) {
                for (Sticker2.StickerGroup group : groups) {
                    if (!StickerManager.hiddenGroupKeys.contains(group.key)) {
                        count++;
                    }
                }
            }
            paramsBuilder.put("count", String.valueOf(count));
            Analytics.getInstance().logEventFiltered("download_count_sticker_count", paramsBuilder.build(), 2);
        }
    }

    /**
     * Returns true at the first group that is not hidden. It returns false with no adapter, no
     * groups, or only hidden groups.
     */
    public boolean hasUserGroups() {
        if (adapter != null && adapter.getGroupList() != null) {
            for (Sticker2.StickerGroup item : adapter.getGroupList()) {
                if (!StickerManager.hiddenGroupKeys.contains(item.key)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onDestroy() {
        // Only the load is cancelled; a save that has already started is left to finish on the
        // application context.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        super.onDestroy();
    }
}
