package startup;

import android.content.Context;

import app.reporting.DauReporter;

/**
 * Watches the activities the app starts; the home's first start of a day is the daily active
 * user mark (DauReporter).
 */
public class StartupMonitor {

    private static final StartupMonitor instance = new StartupMonitor();

    public static StartupMonitor getInstance() {
        return instance;
    }

    public void init(Context context) {
        DauReporter.register();
    }
}
