/*
 * Shows the clipboard history as a vertical, swipeable list in a popup, with pin, share and remove
 * actions for each entry. A sorted local copy of the entries is taken from the InputStats
 * singleton. Each action changes that local list first, writes the change back through InputStats,
 * then sends the adapter precise notify calls so rows move in place rather than redraw. Tapping an
 * entry's text posts an IconEvent carrying the text on the EventBus and logs an analytics event.
 * initViews must run before any action, because it sets the store, adapter and layout manager that
 * the actions read.
 */
package app.popup;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.halokeyboard.led.theme.rgb.R;
import com.bralerix.model.app.ClipBoardItem;

import app.lottie.EventLogger;

import keyboard.theme.ThemeManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.manager.Analytics;
import app.manager.InputStats;

import org.greenrobot.eventbus.EventBus;

import event.IconEvent;
import swipe.SwipeHelper;
import swipe.SwipeTouchHelper;
import config.store.DimenUtils;

public class ClipboardPopup extends PopupView implements View.OnClickListener {

    /**
     * Holds one row's views. The swipe helper slides itemLayout by a fixed width to reveal the
     * buttons behind it, and reports textView as the content view.
     */
    private static class ClipboardViewHolder extends RecyclerView.ViewHolder implements SwipeTouchHelper.SwipeableHolder {
        final View itemLayout;
        final TextView textView;
        View topButton;
        View shareButton;
        View removeButton;
        View slideView;
        View topIcon;
        View splitView;

        public ClipboardViewHolder(Context context, View view) {
            super(view);

            itemLayout = view.findViewById(R.id.rl_clipboard_item);
            textView = view.findViewById(R.id.tv1);
            topButton = view.findViewById(R.id.button_top);
            shareButton = view.findViewById(R.id.button_share);
            removeButton = view.findViewById(R.id.button_remove);
            slideView = view.findViewById(R.id.slide);
            topIcon = view.findViewById(R.id.iv_clipboard_item_top);
            splitView = view.findViewById(R.id.view_button_split);
        }

        @Override
        public float getSwipeWidth() {
            // Converted from dp on each call, so the reveal width follows screen density; at
            // density 3 it is 144 * 3 = 432 pixels.
            return DimenUtils.dpToPx(itemView.getContext(), 144);
        }

        @Override
        public View getSwipeView() {
            return itemLayout;
        }

        @Override
        public View getContentView() {
            return textView;
        }
    }

    /**
     * Reads the popup's items list directly, so every change to that list must be followed by a
     * matching notify call before the next layout pass.
     */
    private class ClipboardAdapter extends RecyclerView.Adapter<ClipboardViewHolder> {

        /**
         * Empty text is ignored. Otherwise the text goes out on the EventBus, the tip flag in
         * InputStats is set to false and the copy click is logged.
         */
        private void onTextClick(String text, View view) {
            if (TextUtils.isEmpty(text)) {
                return;
            }

            EventBus.getDefault().post(new IconEvent(17, text));
            InputStats.getInstance().setTipVisible(false);
            logCopyClick();
        }

        /**
         * Makes the slide view as tall as the text so the revealed buttons match the row height.
         * It is called through post because the text view's height is 0 until it has been laid
         * out.
         */
        private static void adjustSplitHeight(ClipboardViewHolder holder) {
            if (holder == null || holder.textView == null || holder.slideView == null) {
                return;
            }
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.slideView.getLayoutParams();
            lp.height = holder.textView.getHeight();

            holder.slideView.setLayoutParams(lp);
        }

        /**
         * A pinned entry is unpinned and sorted back into place; any other entry is moved to the
         * top, subject to the pin limit. The click is logged in both cases, even when the limit
         * toast is shown instead.
         */
        private void onTopClick(ClipBoardItem item, int position, View view) {
            if(item.isTop()){
                unpinItem(position);
            }else{
                moveToTop(position);
            }

            logPinClick();
        }

        private void onRemoveClick(int position, View view) {
            removeItem(position);
            logRemoveClick();
        }

        /**
         * Opens the system chooser with a plain-text send intent. FLAG_ACTIVITY_NEW_TASK is
         * required when an activity is started from a context that is not an activity. Any failure
         * is caught and shown as a toast, and the share is logged either way once the text is
         * non-empty.
         */
        private void onShareClick(String text, View view) {
            if (TextUtils.isEmpty(text)) return;

            try {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, text);
                Intent intent = Intent.createChooser(shareIntent, context.getResources().getString(R.string.english_ime_name));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context, context.getString(R.string.text_share_failed), Toast.LENGTH_SHORT).show();
            }

            logShareClick();
        }

        /**
         * Returns null when the list has not been loaded or the position is past its end.
         */
        public ClipBoardItem getItem(int position) {
            if (items == null) return null;
            if (position >= items.size()) return null;

            return items.get(position);
        }

        @Override
        public void onBindViewHolder(ClipboardViewHolder holder, int position) {
            ClipBoardItem item = getItem(position);
            String text = item.getContent() == null ? "" : item.getContent();
            holder.textView.setText(text);
            holder.textView.setOnClickListener(v -> onTextClick(text, v));
            holder.textView.post(() -> adjustSplitHeight(holder));

            holder.topButton.setOnClickListener(v -> onTopClick(item, position, v));
            holder.removeButton.setOnClickListener(v -> onRemoveClick(position, v));
            holder.shareButton.setOnClickListener(v -> onShareClick(text, v));

            // Pinned rows get the gray background, the pin icon and the split line. Unpinned rows
            // clear all three, because a recycled holder may still carry a pinned row's state.
            if (item.isTop()) {
                holder.topIcon.setVisibility(View.VISIBLE);
                holder.itemLayout.setBackgroundColor(context.getResources().getColor(R.color.top_gray_background));
                holder.splitView.setVisibility(View.VISIBLE);
            } else {
                holder.topIcon.setVisibility(View.GONE);
                holder.itemLayout.setBackground(null);
                holder.splitView.setVisibility(View.GONE);
            }
        }

        @Override
        public ClipboardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            // Inflated against the parent for its layout params but not attached, as RecyclerView
            // attaches rows itself.
            View view = layoutInflater.inflate(R.layout.setting_clipboard_item, parent, false);

            return new ClipboardViewHolder(context, view);
        }

        @Override
        public int getItemCount() {
            if (items == null) {
                return 0;
            }

            return items.size();
        }
    }
    private Context context;
    /**
     * Clipboard store from InputStats; every write made from the popup goes through it.
     */
    private InputStats clipboardManager;
    /**
     * Sorted working copy of the store's entries, indexed by adapter position.
     */
    private List<ClipBoardItem> items;
    private ClipboardAdapter adapter;

    private LinearLayoutManager layoutManager;
    private AppCompatTextView emptyView;

    /**
     * Instances come only from create, which inflates the layout first.
     */
    private ClipboardPopup(Context context, View view) {
        super(view);
        this.context = context;
        initViews();
    }

    /**
     * The empty label is shown whenever the list is null or has no entries.
     */
    private void updateEmptyView() {
        if (emptyView == null) {
            return;
        }

        if (items != null && !items.isEmpty()) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The limit check comes first, so once five items are pinned a toast is shown and nothing
     * changes. Otherwise the item gets a fresh timestamp and the pin flag, and is moved to index 0
     * without re-sorting. For a move from 3 to 0, notifyItemMoved(3, 0) animates the row, the
     * range change over all rows rebinds their captured positions, and the list scrolls to the top
     * so the pinned entry is visible.
     */
    private void moveToTop(int index) {
        if (isTopLimitReached()) {
            EventLogger.showToast(R.string.clipboard_top_limited, 0);
            return;
        }

        if (index < 0) {
            return;
        }

        if (items == null || index >= items.size()) {
            return;
        }

        ClipBoardItem item = items.get(index);

        if (item == null || !item.isValid() || clipboardManager == null) {
            return;
        }

        item.setTimestamp(System.currentTimeMillis());
        item.setTop(true);

        items.remove(index);
        items.add(0, item);

        clipboardManager.updateItem(item);

        if (adapter != null) {
            if (items.size() > 1) {
                adapter.notifyItemMoved(index, 0);
                adapter.notifyItemRangeChanged(0, items.size());
                if (layoutManager != null) {
                    layoutManager.scrollToPositionWithOffset(0, 0);
                }
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Clears the pin, re-sorts the whole list, then finds where the item landed. Example:
     * unpinning position 1 when the item sorts to index 4 gives notifyItemMoved(1, 4) and a change
     * over rows 1 to 4, that is four rows. A move up from 5 to 2 changes rows 2 to 5. If the item
     * stays in place, only that row is rebound.
     */
    private void unpinItem(int position) {
        if (position < 0) {
            return;
        }

        if (items == null || position >= items.size()) {
            return;
        }

        ClipBoardItem item = items.get(position);

        if (item == null || !item.isValid() || clipboardManager == null) {
            return;
        }

        item.setTimestamp(System.currentTimeMillis());
        item.setTop(false);

        // The sort uses the item's own ordering, which sees the pin flag and timestamp set just
        // above.
        Collections.sort(items);

        clipboardManager.updateItem(item);

        if (adapter != null) {
            if (items.size() > 1) {
                int index = items.indexOf(item);
                if (index < 0) {
                    return;
                }

                if (position > index) {
                    adapter.notifyItemMoved(position, index);
                    adapter.notifyItemRangeChanged(index, position - index + 1);
                } else if (position == index) {
                    adapter.notifyItemRangeChanged(index, 1);
                } else {
                    adapter.notifyItemMoved(position, index);
                    adapter.notifyItemRangeChanged(position, index - position + 1);
                }
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Inflates the popup layout without a parent, so the caller must attach getView() itself.
     */
    public static ClipboardPopup create(Context context) {
        View view = View.inflate(context, R.layout.popup_clipboard, null);
        return new ClipboardPopup(context, view);
    }

    /**
     * The adapter is set before reloadItems so that its notify call reaches a live adapter. The
     * empty label takes the theme's suggested-text color.
     */
    private void initViews() {
        clipboardManager = InputStats.getInstance();

        View view = getView();
        RecyclerView recyclerView = view.findViewById(R.id.coverflow);
        emptyView = view.findViewById(R.id.tv_clipboard_empty);

        ThemeManager themeManager = ThemeManager.getInstance();
        emptyView.setTextColor(themeManager.getInt("colorSuggested", 0));

        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new ClipboardAdapter();
        recyclerView.setAdapter(adapter);
        // Adds swipe handling so rows can slide open to reveal the buttons that the holder
        // reports.
        SwipeHelper.attach(recyclerView).setSwipeMode(2);

        reloadItems();
    }

    /**
     * Counts pinned entries and skips nulls; a missing or empty list never reaches the limit.
     */
    private boolean isTopLimitReached() {
        if (items == null || items.isEmpty()) {
            return false;
        }

        // At most five items may be pinned.
        int limit = 5;

        int count = 0;
        for (ClipBoardItem item : items) {
            if (item != null && item.isTop()) {
                count++;
            }
        }

        return count >= limit;
    }

    private void reloadItems() {
        // A new ArrayList, so sorting and later edits never reorder the list returned by the
        // store.
        items = new ArrayList<>(clipboardManager.getItems());
        Collections.sort(items);

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        updateEmptyView();
    }

    /**
     * Removes the entry from the local list and hands the same object to the store. Removing index
     * 2 of 6 notifies removal at 2 and a change over the 3 rows that shifted up (5 - 2), which
     * rebinds their captured positions. An out-of-range index changes nothing but still refreshes
     * the empty label.
     */
    private void removeItem(int index) {
        if (index >= 0 && index < items.size() && clipboardManager != null) {
            clipboardManager.removeItem(items.remove(index));
            if (adapter != null) {
                adapter.notifyItemRemoved(index);
                adapter.notifyItemRangeChanged(index, items.size() - index);
            }
        }

        updateEmptyView();
    }

    /**
     * Clears the store and the local list. The adapter is notified only when there was something
     * to clear.
     */
    public void clearAll() {
        if (clipboardManager != null) {
            clipboardManager.clear();
        }

        if (items != null && !items.isEmpty()) {
            items.clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        updateEmptyView();
    }

    @Override
    public void onClick(View view) {
        if (context == null) {
            return;
        }

        int viewId = view.getId();

        if (viewId == R.id.tv1) {
            String content = (String) view.getTag();
            if (TextUtils.isEmpty(content)) {
                return;
            }

            EventBus.getDefault().post(new IconEvent(17, content));
        }
    }

    /**
     * Reloads in place, keeping the same list object the adapter reads. If the list was never
     * created, nothing is loaded, but the adapter and empty label are still refreshed.
     */
    public void refresh() {
        if (items != null) {
            items.clear();
            items.addAll(clipboardManager.getItems());
            Collections.sort(items);
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        updateEmptyView();
    }

    /**
     * Each log helper joins the shared prefix with an action suffix, giving names such as
     * copy_paste_tip_click.
     */
    private void logCopyClick() {
        Analytics.getInstance().logEvent("copy_paste_tip".concat("_").concat("click"), 2);
    }

    private void logPinClick() {
        Analytics.getInstance().logEvent("copy_paste_tip".concat("_").concat("pin"), 2);
    }

    private void logRemoveClick() {
        Analytics.getInstance().logEvent("copy_paste_tip".concat("_").concat("remove"), 2);
    }

    private void logShareClick() {
        Analytics.getInstance().logEvent("copy_paste_tip".concat("_").concat("share"), 2);
    }
}
