package com.bralerix.inputmethod.keyboard;

import com.android.inputmethod.latin.LatinIME;

/**
 * Lays the keyboard out again after a layout setting (split, one-hand, ...) changed.
 */
public class KeyboardRefresher {

    public static void refresh() {
        LatinIME ime = LatinIME.getInstance();
        if (ime != null) {
            ime.getKeyboardSwitcher().reloadKeyboard();
        }
    }
}
