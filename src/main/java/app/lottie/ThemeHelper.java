package app.lottie;

import android.view.View;

import keyboard.theme.ThemeManager;

/**
 * Applies the keyboard theme to the keyboard's own panels.
 */
public class ThemeHelper {

    /**
     * The panel takes the theme's keyboard background.
     */
    public static void prepareView(View view) {
        view.setBackground(ThemeManager.getInstance().getDrawable("keyboardBackground"));
    }
}
