/*
 * Reports portrait for any orientation other than landscape, including undefined and square.
 */
package common;

import android.content.Context;
import android.content.res.Configuration;

public class DeviceUtil {

    public static boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }
}
