package app.lottie;

import android.content.Context;
import android.widget.Toast;

import com.android.inputmethod.latin.LatinIME;
import com.android.inputmethod.latin.LatinSettings;
import com.bralerix.application.AppContextHolder;

import java.util.Locale;

import app.icon.KeyboardSettings;
import app.keyboard.util.ScreenMetrics;

/**
 * The keyboard's facade: its size, context, language and messages, for the code around it.
 */
public class EventLogger {

    public static Context getAppContext() {
        return AppContextHolder.getInstance().getContext();
    }

    /**
     * The running keyboard service, else the application.
     */
    public static Context getContext() {
        LatinIME ime = LatinIME.getInstance();
        return ime != null ? ime : getAppContext();
    }

    public static int getKeyboardHeight() {
        return KeyboardSettings.getKeyboardHeight(getAppContext());
    }

    public static int getKeyboardWidth() {
        Context context = getAppContext();
        return KeyboardSettings.getKeyboardWidth(context.getResources(), context);
    }

    /**
     * A height given for the default keyboard, scaled to the keyboard's current height.
     */
    public static int scaleHeight(int height) {
        int defaultHeight = KeyboardSettings.getKeyboardHeightDefault(getAppContext().getResources());
        return defaultHeight <= 0 ? height : height * getKeyboardHeight() / defaultHeight;
    }

    public static int getScreenWidth() {
        return ScreenMetrics.getScreenWidth(getAppContext());
    }

    public static int getScreenHeight() {
        return getAppContext().getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * The keyboard window's height once it is laid out, else the screen's.
     */
    public static int getWindowHeight() {
        LatinIME ime = LatinIME.getInstance();
        if (ime != null && ime.getWindow() != null && ime.getWindow().getWindow() != null) {
            int height = ime.getWindow().getWindow().getDecorView().getHeight();
            if (height > 0) {
                return height;
            }
        }
        return getScreenHeight();
    }

    /**
     * True when the keyboard's language is the given language ("ko") or locale ("lo_LA").
     */
    public static boolean isLocale(String locale) {
        Locale current = LatinSettings.getInstance().getLocale();
        return current.toString().equals(locale) || current.getLanguage().equals(locale);
    }

    public static void showToast(int resId, int duration) {
        Toast.makeText(getAppContext(), resId, duration).show();
    }
}
