package com.android.inputmethod.latin;

import com.bralerix.inputmethod.keyboard.KeyboardKey;
import com.bralerix.inputmethod.keyboard.ui.view.keyboard.KeyboardView;

/**
 * Key-press feedback: the key click sound and the vibration.
 */
public class b_2 {

    private static final b_2 instance = new b_2();

    private KeyboardView keyboardView;

    public static b_2 h() {
        return instance;
    }

    /** The view that is pressed, used for its haptic feedback. */
    public void r(KeyboardView keyboardView) {
        this.keyboardView = keyboardView;
    }

    public void p(int code, KeyboardKey key) {
        InputManager.getInstance().playKeySound(code, key);
        InputManager.getInstance().vibrate(keyboardView);
    }
}
