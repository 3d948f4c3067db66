package resource;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Resources the manifest names for the app's components.
 */
public class ResourceUtils {

    /** The activity's label from the manifest; 0 when it names none. */
    public static int getActivityLabelRes(Context context, Class<?> activityClass) {
        try {
            return context.getPackageManager().getActivityInfo(new ComponentName(context, activityClass), 0).labelRes;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
