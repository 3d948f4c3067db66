// Stand-in for the Singular attribution SDK (not on Maven Central): keeps the config and logs ad revenue locally.
package com.singular.sdk;

import android.content.Context;
import android.util.Log;

public class Singular {

    private static SingularConfig config;

    public static boolean init(Context context, SingularConfig singularConfig) {
        config = singularConfig;
        return true;
    }

    public static void adRevenue(SingularAdData data) {
        if (config != null) {
            Log.d("Singular", "adRevenue " + data);
        }
    }
}
