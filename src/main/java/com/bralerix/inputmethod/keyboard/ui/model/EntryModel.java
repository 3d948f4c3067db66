package com.bralerix.inputmethod.keyboard.ui.model;

/**
 * One toolbar entry's state: whether it shows the red dot.
 */
public class EntryModel {

    private final boolean redDot;

    public EntryModel(boolean redDot) {
        this.redDot = redDot;
    }

    public boolean isRedDot() {
        return redDot;
    }
}
