package com.android.inputmethod.latin;

import android.content.Context;
import android.os.Vibrator;

import com.bralerix.application.AppContextHolder;

/**
 * Key feedback (sound and vibration) and the settings it reads.
 */
public class InputManager {

    private static final InputManager instance = new InputManager();

    public static InputManager getInstance() {
        return instance;
    }

    public boolean hasVibrator() {
        Vibrator vibrator = (Vibrator) AppContextHolder.getInstance().getContext().getSystemService(Context.VIBRATOR_SERVICE);
        return vibrator != null && vibrator.hasVibrator();
    }

    /**
     * The settings were changed: the keyboard reads them again.
     */
    public void onSettingsChanged() {
        LatinIME ime = LatinIME.getInstance();
        if (ime != null) {
            ime.getKeyboardSwitcher().reloadKeyboard();
        }
    }
}
