/*
 * Runs the app's startup helpers against a Context, once per AppInitializer instance. The context
 * is checked before the flag is read. The flag is set before any helper runs, so a later init call
 * skips every helper, even if an earlier run threw partway through. The eight helpers always start
 * in the order listed.
 */
package app.init;

import android.content.Context;

import precheck.DataValidator;
import precheck.HotWordsPrecheck;
import precheck.IceCreamHelper;
import precheck.Preconditions;

import startup.NotificationPrecheck;
import startup.RedDotInfo;
import startup.StartupLoader;
import startup.StartupMonitor;
import startup.StartupRegistry;

public class AppInitializer {
    private boolean initialized;

    private void checkContext(Context context) {
        Preconditions.checkNotNull(context, "Application Context cannot be null");
    }

    public void init(Context context) {
        checkContext(context);
        // The startup helpers are only initialized once.
        if (!isInitialized()) {
            // Set first so that repeated or re-entrant calls return without running the helpers a
            // second time.
            setInitialized(true);

            RedDotInfo.getInstance().init(context);
            NotificationPrecheck.getInstance().init(context);
            HotWordsPrecheck.init(context);
            DataValidator.init(context);
            IceCreamHelper.init(context);
            StartupRegistry.getInstance().init(context);
            StartupMonitor.getInstance().init(context);
            StartupLoader.getInstance().init(context);
        }
    }

    void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    boolean isInitialized() {
        return this.initialized;
    }
}
