package com.bralerix.customize.model;

/**
 * How a custom theme draws its keys' edge: the border width the key effects take.
 */
public class ButtonInfo {
    public final int borderWidth;

    public ButtonInfo(int borderWidth) {
        this.borderWidth = borderWidth;
    }

    /** Flat keys: no border. */
    public static ButtonInfo getFlat() {
        return new ButtonInfo(0);
    }

    /** Keys with a thin edge. */
    public static ButtonInfo getNormal() {
        return new ButtonInfo(1);
    }

    /** Keys with the default edge. */
    public static ButtonInfo getNormalStyle() {
        return new ButtonInfo(2);
    }
}
