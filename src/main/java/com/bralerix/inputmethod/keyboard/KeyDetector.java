package com.bralerix.inputmethod.keyboard;

/**
 * Finds the key under a touch point of a keyboard.
 */
public class KeyDetector {

    private Keyboard keyboard;

    public void setKeyboard(Keyboard keyboard) {
        this.keyboard = keyboard;
    }

    /** A touch left of or above the keys counts as on their edge. */
    public int getTouchX(int x) {
        return Math.max(x, 0);
    }

    public int getTouchY(int y) {
        return Math.max(y, 0);
    }

    public KeyboardKey detectKey(int x, int y) {
        if (keyboard == null) {
            return null;
        }
        for (KeyboardKey key : keyboard.keys) {
            if (key.contains(getTouchX(x), getTouchY(y))) {
                return key;
            }
        }
        return null;
    }
}
