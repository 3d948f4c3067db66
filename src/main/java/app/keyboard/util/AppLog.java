/*
 * Routes errors to logcat at error level and, when asked, to every registered ErrorListener; the
 * convenience methods all pass through log with a fixed tag or flag.
 */
package app.keyboard.util;

import android.util.Log;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public final class AppLog {
    private static List<ErrorListener> listeners = new ArrayList<>();

    public interface ErrorListener {
        void onError(Throwable t);
    }



    /**
     * Listeners are notified before the loggable check, so they receive the throwable even when
     * logcat output for the tag is suppressed.
     */
    public static void log(@NonNull String tag, @NonNull String message, @NonNull Throwable t, boolean postToListeners) {

        if (postToListeners) {
            for (ErrorListener l : listeners) {
                l.onError(t);
            }
        }

        if (isLoggable(tag)) {
            Log.e(tag, message, t);
        }
    }

    public static String truncateTag(@NonNull String tag) {
        // Tags of 23 or more characters are cut to their first 20, so a 25-character tag becomes
        // 20 long, while a 22-character tag is kept whole.
        return tag.length() >= 23 ? tag.substring(0, 20) : tag;
    }

    public static void logError(@NonNull String tag, @NonNull String message, @NonNull Throwable t) {
        log(tag, message, t, true);
    }

    public static void logErrorMessage(@NonNull String message, @NonNull Throwable t) {
        log("Error", message, t, true);
    }

    public static void logErrorOptionally(@NonNull String message, @NonNull Throwable t, boolean postToListeners) {
        log("Error", message, t, postToListeners);
    }

    public static void logThrowable(@NonNull Throwable t) {
        log("Error", "Error!", t, true);
    }

    public static boolean isLoggable(@NonNull String tag) {
        return Log.isLoggable(tag, Log.ERROR);
    }

    public static boolean isVerboseLoggable(@NonNull String tag) {
        return Log.isLoggable(tag, Log.VERBOSE);
    }


}
