package precheck;

import android.content.Context;

/**
 * Start-up check run by AppInitializer. Nothing in the app reads a result from it yet, so it keeps
 * no state.
 */
public class IceCreamHelper {

    public static void init(Context context) {
    }
}
