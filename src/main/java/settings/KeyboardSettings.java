package settings;

/**
 * The fun panel's switches: it listens on the event bus, and its pages swipe unless locked.
 */
public class KeyboardSettings {

    private static final KeyboardSettings instance = new KeyboardSettings();

    public static KeyboardSettings getInstance() {
        return instance;
    }

    public boolean isEventBusEnabled() {
        return true;
    }

    public boolean isScrollLocked() {
        return false;
    }
}
