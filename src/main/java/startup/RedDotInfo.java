package startup;

import android.content.Context;

/**
 * Start-up step run by AppInitializer before the others. Nothing in the app reads a result from it
 * yet, so it keeps no state.
 */
public class RedDotInfo {

    private static final RedDotInfo instance = new RedDotInfo();

    public static RedDotInfo getInstance() {
        return instance;
    }

    public void init(Context context) {
    }
}
