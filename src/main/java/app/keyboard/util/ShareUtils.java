/*
 * Opens the system share chooser with the given text plus an appended store link, and does nothing
 * when the activity is missing or finishing.
 */
package app.keyboard.util;

import android.app.Activity;
import android.content.Intent;

public class ShareUtils {
    public static void shareText(Activity activity, String shareText) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        
        try {
            shareText += " https://play.google.com/store/apps/details?id=com.example.app";

            Intent alarmShare = new Intent(Intent.ACTION_SEND);
            alarmShare.setType("text/plain");
            alarmShare.putExtra(Intent.EXTRA_TEXT, shareText);
            alarmShare.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(Intent.createChooser(alarmShare, ""));
        } catch (Exception e) {
            // A failure to start the chooser is only printed and is never rethrown.
            e.printStackTrace();
        }
    }
}
