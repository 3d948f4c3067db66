/*
 * Serves as the base for sticker store list fragments. It owns the UltimateRecyclerView and
 * switches its empty view between a loading state and an error state with a retry button. Adding a
 * group either downloads it through SaveStickerGroupTask or, when the group is locked, first shows
 * an unlock dialog whose ad callbacks unlock the group and then download it. Added and removed
 * groups travel as local broadcasts, which a receiver registered between onStart and onStop
 * forwards to the onGroupAdded and onGroupRemoved hooks. Subclasses fill in requestPage and these
 * hooks to load pages and keep their rows marked.
 */
package app.wallpaper.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import ads.RewardedAd;

import app.manager.Analytics;
import app.manager.StickerManager;

import com.airbnb.lottie.LottieAnimationView;
import com.halokeyboard.led.theme.rgb.R;
import com.bralerix.application.AppContextHolder;
import com.bralerix.model.Sticker2;
import com.bralerix.ui.BaseActivity;
import com.bralerix.ui.BaseFragment;
import com.bralerix.ui.Sticker2ContentActivity;
import com.bralerix.widget.UltimateRecyclerView;
import com.bralerix.widget.ItemSpacingDecoration;

import java.util.ArrayList;

import dialog2.StickerUnlockDialog;

import config.store.DeviceInfoProvider;
import config.store.Logger;
import config.store.PrefUtils;

import listeners.StickerItemListener;

import event.EventParams;

public abstract class StickerListFragment extends BaseFragment
        implements View.OnClickListener, StickerItemListener,
        StickerManager.StickerGroupListener, RewardedAd.AdResultListener {

    protected UltimateRecyclerView recyclerView;

    /**
     * Holds the most recent download started by downloadGroup; each new download replaces the
     * reference.
     */
    protected StickerManager.SaveStickerGroupTask loadTask;

    /**
     * An added broadcast carries one group under "group", and a removed broadcast carries a list
     * under "groups". Each group goes to the matching hook, and a missing extra is skipped.
     */
    protected BroadcastReceiver stickerReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), "com.halokeyboard.led.theme.rgb.sticker_added")) {
                Sticker2.StickerGroup group = intent.getParcelableExtra("group");
                if (Logger.isLoggable("Sticker2")) {
                    Log.v("Sticker2", String.format("on sticker2 added broadcast received! group %1$s %2$s", group.key, group.name));
                }
                if (group != null) {
                    onGroupAdded(group);
                }
            } else if (TextUtils.equals(intent.getAction(), "com.halokeyboard.led.theme.rgb.sticker_removed")) {
                ArrayList<Sticker2.StickerGroup> groups = intent.getParcelableArrayListExtra("groups");
                if (groups != null) {
                    for (Sticker2.StickerGroup g : groups) {
                        onGroupRemoved(g);
                    }
                }
            }
        }
    };

    /**
     * Preloads the group's images, then runs SaveStickerGroupTask with this fragment as its
     * listener so that onGroupSaved or onGroupSaveFailed follows. It also logs a
     * sticker2_click_add event whose add_case is "ad_unlock" when the add came from an unlock.
     */
    private void downloadGroup(Sticker2.StickerGroup group, boolean isRequestUnlocked) {
        StickerManager.getInstance().preloadGroupImages(group);
        loadTask = new StickerManager.SaveStickerGroupTask(getContext(), group, this);
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        EventParams.Builder builder = EventParams.builder();
        builder.put("group_id", group.key);
        builder.put("add_case", isRequestUnlocked ? "ad_unlock" : "normal");
        // group_name is left out of the event when the name is null or empty.
        if (!TextUtils.isEmpty(group.name)) {
            builder.put("group_name", group.name);
        }
        builder.put("position", "inapp");
        Analytics.getInstance().logEventFiltered("sticker2_click_add", builder.build(), 2);
    }

    /**
     * Defers broadcastAdded by the given delay, giving a result screen time to close before lists
     * react.
     */
    protected void postAddGroup(final Sticker2.StickerGroup group, int delay) {
        runDelayed(new Runnable() {
            @Override
            public void run() {
                broadcastAdded(group);
            }
        }, delay);
    }

    /**
     * Rounds to the nearest pixel: 10 dp at density 2.625 gives 26.25 + 0.5 = 26.75, which
     * truncates to 26.
     */
    public int dpToPx(float dp) {
        float density = getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * Adds the bottom-button height on top of the existing bottom padding, whereas
     * setBottomPadding replaces it.
     */
    private void addBottomPadding(View view) {
        int addedPadding = getResources().getDimensionPixelSize(R.dimen.category_bottom_btn_height);
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), view
                .getPaddingBottom() + addedPadding);
    }

    /**
     * Tapping the empty message shows progress and calls requestPage again.
     */
    protected void showRetrySnackbar(String message) {
        recyclerView.showEmptyMessage(message, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerView.showProgress();
                requestPage();
            }
        });
    }

    /**
     * Stores the lock flag under the group key in a private preferences file. It returns without
     * writing when there is no context or no group, and apply writes asynchronously.
     */
    public static void saveLockState(Sticker2.StickerGroup group, boolean locked) {
        Context context = AppContextHolder.getInstance().getContext();
        if (context == null) {
            return;
        }
        if (group == null) {
            return;
        }
        SharedPreferences pref = context.getSharedPreferences("sticker2_store_base_shared_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(String.valueOf(group.key), locked);
        editor.apply();
    }

    /**
     * Needs a FragmentActivity for its support fragment manager and shows nothing otherwise. This
     * fragment is passed as the dialog's listener.
     */
    private void showUnlockDialog(Context context, Sticker2.StickerGroup group) {
        if (!(context instanceof FragmentActivity)) {
            return;
        }
        FragmentManager fm = ((FragmentActivity) context).getSupportFragmentManager();
        StickerUnlockDialog fragment = new StickerUnlockDialog();
        Bundle args = StickerUnlockDialog.newArguments(group);
        fragment.setArguments(args);
        fragment.setListener(this);
        fragment.show(fm, "Sticker2StoreUnlockDialogFragment");
    }

    /**
     * Does nothing here; subclasses override it to fetch data. The retry button and the retry
     * message both call it.
     */
    protected void requestPage() {
    }


    @Override
    public boolean onAdLoadFailed(Object data) {
        Sticker2.StickerGroup group;
        if (data instanceof Sticker2.StickerGroup) {
            group = (Sticker2.StickerGroup) data;
        } else {
            return true;
        }
        final Context context = getContext();

        if (context == null) {
            return true;
        }

        Toast.makeText(context, context.getResources().getString(R.string.sticker2_ad_load_failed), Toast.LENGTH_LONG).show();

        group.locked = false;
        saveLockState(group, false);
        if (recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
        downloadGroup(group, true);

        return true;
    }

    @Override
    public boolean onAdRewarded(Object data) {
        Sticker2.StickerGroup group;
        if (data instanceof Sticker2.StickerGroup) {
            group = (Sticker2.StickerGroup) data;
        } else {
            return true;
        }
        group.locked = false;
        saveLockState(group, false);
        if (recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
        downloadGroup(group, true);

        return true;
    }

    @Nullable
    public View getEmptyView() {
        return recyclerView != null ? recyclerView.getEmptyView() : null;
    }

    @Override
    public void onClick(View v) {
        // Only the retry button wired in showErrorState has this id, so only it triggers a reload.
        int vId = v.getId();
        if (vId == R.id.empty_btn_empty) {
            requestPage();
        }
    }



    @Override
    public void onDestroy() {
        // Cleared so that later callbacks which check recyclerView skip their list work.
        recyclerView = null;

        super.onDestroy();
    }




    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.getRecyclerView().addItemDecoration(new ItemSpacingDecoration(0, 1));
        if (recyclerView != null) {
            // Loading maps to showLoadingState and both empty variants map to showErrorState, so
            // the message and label passed in are not shown.
            recyclerView.setEmptyViewCallback(new UltimateRecyclerView.EmptyViewCallback() {
                @Override
                public void onShowLoading(UltimateRecyclerView recyclerView, View emptyView) {
                    showLoadingState();
                }

                @Override
                public void onShowEmpty(View emptyView, CharSequence message) {
                    showErrorState();
                }

                @Override
                public void onShowEmptyWithAction(View emptyView, CharSequence label, View.OnClickListener l) {
                    showErrorState();
                }
            });

            // Adds room at the bottom for the category button; subclasses can replace it with
            // setBottomPadding.
            addBottomPadding(recyclerView.getRecyclerView());
        }
    }

    public void resetBottomPadding() {
        setBottomPadding(getResources().getDimensionPixelSize(R.dimen.category_bottom_btn_height));
    }

    public void setBottomPadding(int bottomPadding) {
        // Does nothing before the view exists or after onDestroy clears recyclerView.
        if (recyclerView == null || recyclerView.getRecyclerView() == null) {
            return;
        }
        View innerView = recyclerView.getRecyclerView();
        innerView.setPadding(innerView.getPaddingLeft(), innerView.getPaddingTop(), innerView.getPaddingRight(),
                bottomPadding);
    }

    /**
     * Hook for a group that another screen reported as added; it does nothing here.
     */
    protected void onGroupAdded(Sticker2.StickerGroup group) {
    }

    @Override
    public void onStickerOpen(View view, Sticker2.StickerGroup group, boolean isStoreReady) {
        // The result comes back to onActivityResult with request code 12288, which
        // StickerAllFragment handles.
        Intent intent = Sticker2ContentActivity.Companion.newIntent(getContext(), group, isStoreReady);
        startActivityForResult(intent, 12288);
    }

    @Override
    public void onStickerSave(View view, Sticker2.StickerGroup group) {
        // Locked groups go through the unlock dialog; other groups download right away.
        if (group.needLock()) {
            showUnlockDialog(getContext(), group);
        } else {
            downloadGroup(group, false);
        }
    }

    /**
     * Sent on the application-wide LocalBroadcastManager, so every started StickerListFragment,
     * this one included, gets it in stickerReceiver.
     */
    protected void broadcastAdded(Sticker2.StickerGroup group) {
        if (getContext() == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction("com.halokeyboard.led.theme.rgb.sticker_added");
        intent.putExtra("group", group);
        LocalBroadcastManager.getInstance(getContext().getApplicationContext()).sendBroadcast(intent);
    }

    /**
     * Hook for each group in a removed broadcast; it does nothing here.
     */
    public void onGroupRemoved(Sticker2.StickerGroup group) {
    }

    @Override
    public void onGroupSaved(Sticker2.StickerGroup group) {
        // Any successful save clears the stored last-display-item preference.
        PrefUtils.remove("sticker2_last_display_item");
    }

    @Override
    public void onGroupSaveFailed(Sticker2.StickerGroup group) {
        // The host activity must be a BaseActivity to show the toast.
        if (getActivity() == null) {
            return;
        }
        BaseActivity activity = (BaseActivity) getActivity();
        activity.showToast(R.string.sticker2_action_save_failed);
    }

    public void scrollToPosition(int position) {
        if (recyclerView != null) {
            recyclerView.getRecyclerView().smoothScrollToPosition(position);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered in onStart and unregistered in onStop, so added and removed broadcasts are
        // handled only while the fragment is started.
        IntentFilter intentFilter = new IntentFilter("com.halokeyboard.led.theme.rgb.sticker_added");
        intentFilter.addAction("com.halokeyboard.led.theme.rgb.sticker_removed");
        LocalBroadcastManager.getInstance(getContext().getApplicationContext()).registerReceiver(stickerReceiver,
                intentFilter);
    }

    @Override
    public void onStop() {
        // Mirrors the registration in onStart and needs a non-null context at this point.
        if (stickerReceiver != null) {
            LocalBroadcastManager.getInstance(getContext().getApplicationContext()).unregisterReceiver(stickerReceiver);
        }
        super.onStop();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs the onRefresh hook once the host activity exists, so a subclass can start its first
        // load there.
        onRefresh();
    }

    /**
     * Hook for subclasses that load their list when the page is created.
     */
    protected void onRefresh() {
    }

    /**
     * Hook for subclasses: loads the list again from the start.
     */
    protected void reloadData() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recycler_view_layout, container, false);
    }

    public void showErrorState() {
        // Switches the empty view to its error look. It hides the progress container, stops the
        // Lottie animation and shows the empty layout with a title and icon chosen by
        // connectivity, and wires the retry button to onClick.
        View emptyView = getEmptyView();
        if (emptyView == null) {
            return;
        }
        View proLayout = emptyView.findViewById(R.id.progressContainer);
        if (proLayout != null) {
            proLayout.setVisibility(View.GONE);
        }
        LottieAnimationView progressBar = emptyView.findViewById(R.id.progress_bar);
        if (progressBar != null) {
            progressBar.cancelAnimation();
        }
        View emptyLayout = emptyView.findViewById(R.id.empty_layout_empty);
        if (emptyLayout != null) {
            emptyLayout.setVisibility(View.VISIBLE);
            TextView btn = emptyLayout.findViewById(R.id.empty_btn_empty);
            AppCompatTextView title = emptyLayout.findViewById(R.id.empty_title);
            AppCompatImageView icon = emptyLayout.findViewById(R.id.empty_icon);
            Context context = emptyView.getContext();
            if (!DeviceInfoProvider.isNetworkConnected(context)) {
                title.setText(context.getString(R.string.error_internet));
                icon.setImageResource(R.drawable.img_no_internet);
            } else {
                title.setText(context.getString(R.string.server_error_text));
                icon.setImageResource(R.drawable.img_loading_fail);
            }
            if (btn != null) {
                btn.setOnClickListener(this);
            }
        }
    }

    public void showLoadingState() {
        // Does the reverse of showErrorState: it hides the empty layout, shows the progress
        // container and starts the Lottie animation.
        View emptyView = getEmptyView();
        if (emptyView == null) {
            return;
        }
        View textLayout = emptyView.findViewById(R.id.empty_layout_empty);
        if (textLayout != null) {
            textLayout.setVisibility(View.GONE);
        }
        View pro = emptyView.findViewById(R.id.progressContainer);
        if (pro != null) {
            pro.setVisibility(View.VISIBLE);
        }
        LottieAnimationView progressBar = emptyView.findViewById(R.id.progress_bar);
        if (progressBar != null) {
            progressBar.playAnimation();
        }
    }
}
