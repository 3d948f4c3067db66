package app.push;

import android.content.Context;
import android.content.SharedPreferences;

import app.keyboard.util.SilentPushHelper;

/**
 * Per-message flags (came by pull, shown) and the count of notifications shown.
 */
public class PushStatusStore {

    private static final PushStatusStore instance = new PushStatusStore();

    public static PushStatusStore getInstance() {
        return instance;
    }

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("push_status", Context.MODE_PRIVATE);
    }

    public boolean isPullMessage(Context context, int pubId) {
        return prefs(context).getBoolean("pull_" + pubId, false);
    }

    public void markPullReceived(Context context, int pubId) {
        prefs(context).edit().putBoolean("pull_" + pubId, true).apply();
    }

    public void markShown(Context context, int pubId) {
        prefs(context).edit().putBoolean("shown_" + pubId, true).apply();
    }

    /**
     * A message counts as received once it came by pull or was shown.
     */
    public boolean hasReceived(Context context, int pubId) {
        return isPullMessage(context, pubId) || prefs(context).getBoolean("shown_" + pubId, false);
    }

    public void updateShowRecord(Context context) {
        SilentPushHelper.setPushCount(context, SilentPushHelper.getPushCount(context) + 1);
    }
}
