package tracking;

import app.manager.Analytics;
import event.EventParams;

/**
 * The keyboard's fun panel tab in view; report() sends it as an analytics event.
 */
public class TabTracker {

    public static int selectedIndex;

    public static void report() {
        Analytics.getInstance().logEventFiltered("keyboard_fun_tab_show",
                EventParams.builder().put("tab", selectedIndex).build(), 2);
    }
}
