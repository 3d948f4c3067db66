package appconfig;

/**
 * Process-wide values the start-up tasks fill in.
 */
public class AppConfig {

    /** The UI mode the app started in (UiUtils.getUiState). */
    public static int uiState;
    /** The device's advertising id, once AdvertisingIdTask has read it. */
    public static String advertisingId;
    /** When set, every feature counts as allowed without the word filter. */
    public static boolean allowAllFeatures;
    public static String primaryId;
    public static String secondaryId;

    /** The store the app is distributed through. */
    public static String getChannel() {
        return "google_play";
    }
}
