/*
 * Helpers around runtime permissions: checking a grant, asking the popup manager to show a
 * permission popup, building an intent for the app's system settings page, and reporting a granted
 * permission to analytics.
 */
package app.keyboard.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.bralerix.event.app.PermissionEventReporter;

import app.manager.Analytics;

import config.store.Logger;

import popup.PermissionPopup;

import popup.PopupData;

import popup.PopupManager;

import event.EventParams;

public class PermissionUtils {
    public static final String TAG = Logger.makeTag("Permission");

    public static boolean hasPermission(@NonNull Context context, @NonNull String permission) {
        try {
            // Any exception from the check is logged and treated as not granted.
            return androidx.core.content.ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
        } catch (Exception e) {
            Logger.logError(TAG, e, true);
            return false;
        }
    }

    public static void postPermissionEvent(@NonNull String[] permissions, @NonNull String source,
                                           String type, PermissionEventReporter eventReporter) {
        PopupData data = new PopupData();
        // The popup data is positional: slot 0 holds the permissions, 1 the source, 2 the type and
        // 3 the reporter, so any reader has to use the same indices.
        data.put(0, permissions);
        data.put(1, source);
        data.put(2, type);
        data.put(3, eventReporter);
        PopupManager.getInstance().show(PermissionPopup.class, data);
    }

    public static Intent createAppSettingsIntent(@NonNull Context context) {
        Intent intent = new Intent();
        intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // The package URI points the settings screen at this app's own details page.
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        // NEW_TASK lets the intent start from a non-activity context, and NO_HISTORY with
        // EXCLUDE_FROM_RECENTS keeps the settings screen out of the back stack and the recents
        // list.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        return intent;
    }



    public static void logPermissionGranted(Context context, String source) {
        EventParams.EventParamsBuilder builder = EventParams.builder();
        builder.put("p", source);
        Analytics.getInstance().report("permission_granted", builder.build(), 2);
    }
}
