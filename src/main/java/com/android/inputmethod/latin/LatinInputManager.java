package com.android.inputmethod.latin;

import com.bralerix.inputmethod.keyboard.KeyboardKey;
import com.bralerix.inputmethod.keyboard.ui.view.keyboard.KeyboardView;

/**
 * Key-press feedback: the key click sound and the vibration.
 */
public class LatinInputManager {

    private static final LatinInputManager instance = new LatinInputManager();

    private KeyboardView keyboardView;

    public static LatinInputManager getInstance() {
        return instance;
    }

    /** The view that is pressed, used for its haptic feedback. */
    public void setKeyboardView(KeyboardView keyboardView) {
        this.keyboardView = keyboardView;
    }

    public void performKeyFeedback(int code, KeyboardKey key) {
        InputManager.getInstance().playKeySound(code, key);
        InputManager.getInstance().vibrate(keyboardView);
    }
}
