package com.android.inputmethod.latin;

/**
 * Builds the keyboard's input view again after a layout or setting change.
 */
public class KeyboardSwitcher {

    private final LatinIME ime;

    KeyboardSwitcher(LatinIME ime) {
        this.ime = ime;
    }

    public void reloadKeyboard() {
        if (ime.getInputView() != null) {
            ime.setInputView(ime.onCreateInputView());
        }
    }
}
