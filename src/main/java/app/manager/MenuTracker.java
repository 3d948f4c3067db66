package app.manager;

import android.os.SystemClock;

import config.store.Logger;

/**
 * How long the keyboard menu stays open, logged when it closes.
 */
public class MenuTracker {

    private static long shownAt;

    public static void onMenuShown() {
        shownAt = SystemClock.elapsedRealtime();
    }

    public static void onMenuDismissed() {
        if (shownAt > 0) {
            Logger.log("MenuTracker", "menu open " + (SystemClock.elapsedRealtime() - shownAt) + " ms");
            shownAt = 0;
        }
    }
}
