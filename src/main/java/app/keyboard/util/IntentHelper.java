/*
 * Opens an email composer for a given address and subject, and asks for a garbage collection away
 * from the calling thread; neither method reports failure to the caller.
 */
package app.keyboard.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.zalrara.modulesystem.workman.WorkMan;
import com.zalrara.modulesystem.workman.WorkMode;

public class IntentHelper {

    public static void sendEmail(Context context, String emailAddress, String emailTitle) {
        try {
            Uri emailUri = Uri.parse("mailto:" + emailAddress);
            // ACTION_SENDTO with a mailto URI limits the choice to email apps, and NEW_TASK lets a
            // non-activity context start it; if no app handles it, the exception from
            // startActivity is swallowed.
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(emailUri);
            intent.putExtra(Intent.EXTRA_SUBJECT, emailTitle);
            intent.putExtra(Intent.EXTRA_TEXT, "");
            context.startActivity(intent);

        } catch (Exception e) {
        }
    }

    public static void runGcInBackground() {
        WorkMan.getInstance().obtain(Void.class).submit(WorkMode.Camputation(), IntentHelper::gc);
    }

    /**
     * The Class parameter is unused and only lets this method serve as the callback passed to
     * submit; System.gc is a request the VM may ignore.
     */
    private static void gc(Class aVoid) {
        System.gc();
    }


}
