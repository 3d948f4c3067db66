/*
 * Keeps one shared clipboard history. On creation it loads the saved list from the preferences and
 * registers itself with the system clipboard. Each copied text is then added to, or moved to, the
 * end of the list, and the whole list is written back as JSON after every change. Callers get
 * copies of the list but the same item objects.
 */
package app.manager;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import com.bralerix.application.AppContextHolder;
import com.bralerix.model.app.ClipBoardItem;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import config.store.PrefUtils;

/**
 * Whether the user is typing in the current editor, and the clipboard history: each text copied
 * while the app runs, kept in the preferences.
 */
public class InputStats implements ClipboardManager.OnPrimaryClipChangedListener {

    private static final String ITEMS_KEY = "clipboard_items";
    /**
     * Adding a 31st text drops the oldest, the item at index 0, since new texts are appended at
     * the end.
     */
    private static final int MAX_ITEMS = 30;
    private static InputStats instance;

    private final Gson gson = new Gson();
    private final List<ClipBoardItem> items = new ArrayList<>();
    private ClipboardManager clipboard;
    private boolean inputting;
    private boolean tipVisible = true;

    public static synchronized InputStats getInstance() {
        if (instance == null) {
            instance = new InputStats();
        }
        return instance;
    }

    private InputStats() {
        // The default "[]" parses to an empty list; the null check covers a stored value that Gson
        // reads as null.
        List<ClipBoardItem> saved = gson.fromJson(PrefUtils.getString(ITEMS_KEY, "[]"),
                new TypeToken<List<ClipBoardItem>>() {}.getType());
        if (saved != null) {
            items.addAll(saved);
        }
        Context context = AppContextHolder.getInstance().getContext();
        // Without an application context no listener is registered, so onPrimaryClipChanged, which
        // uses clipboard, is never called.
        if (context != null) {
            clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.addPrimaryClipChangedListener(this);
        }
    }

    public void setInputting(boolean inputting) {
        this.inputting = inputting;
    }

    public void setTipVisible(boolean tipVisible) {
        this.tipVisible = tipVisible;
    }

    @Override
    public void onPrimaryClipChanged() {
        ClipData clip = clipboard.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0 || clip.getItemAt(0).getText() == null) {
            return;
        }
        String text = clip.getItemAt(0).getText().toString();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // A text copied again moves up as new.
        for (ClipBoardItem item : items) {
            // The loop returns right after removing, so the list is not iterated again after the
            // change.
            if (text.equals(item.getContent())) {
                items.remove(item);
                item.setTimestamp(System.currentTimeMillis());
                items.add(item);
                save();
                return;
            }
        }
        items.add(new ClipBoardItem(text, System.currentTimeMillis()));
        if (items.size() > MAX_ITEMS) {
            items.remove(0);
        }
        save();
    }

    public List<ClipBoardItem> getItems() {
        return new ArrayList<>(items);
    }

    /** Stores a changed item (pinned, unpinned). */
    public void updateItem(ClipBoardItem item) {
        // An item taken from getItems is the same object as the one in the list, so writing the
        // whole list stores its change.
        save();
    }

    public void removeItem(ClipBoardItem item) {
        items.remove(item);
        save();
    }

    public void clear() {
        items.clear();
        save();
    }

    private void save() {
        PrefUtils.putString(ITEMS_KEY, gson.toJson(items));
    }
}
