/*
 * Two static reads: the screen width in pixels from the context's display metrics, and the
 * device's Android id string from the system's secure settings.
 */
package app.keyboard.util;

import android.content.Context;
import android.provider.Settings;

/**
 * The device's screen width and Android id.
 */
public class ScreenMetrics {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
