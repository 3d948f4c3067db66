/*
 * Holds a process-wide debug flag in a static field. Enabling it also posts an IconEvent with code
 * 41 on the default EventBus, while disabling it posts nothing. isDebug() simply returns
 * isEnabled().
 */
package app.manager;

import org.greenrobot.eventbus.EventBus;

import event.IconEvent;

public class DebugMode {
    private static boolean enabled = false;

    public static void setEnabled(boolean enabled) {
        DebugMode.enabled = enabled;
        if (enabled) {
            EventBus.getDefault().post(new IconEvent(41));
        }
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static boolean isDebug() {
        return isEnabled();
    }
}
