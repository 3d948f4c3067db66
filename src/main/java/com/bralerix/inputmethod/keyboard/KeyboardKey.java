package com.bralerix.inputmethod.keyboard;

/**
 * One key of a keyboard layout: what it types and where it sits, in pixels of the keyboard view.
 */
public class KeyboardKey {

    public final int code;
    public final String label;
    public final String outputText;
    public int x;
    public int y;
    public int width;
    public int height;
    /** 1-based column in its row, and the row's key count. */
    public int column;
    public int columnCount;

    public KeyboardKey(int code, String label, String outputText) {
        this.code = code;
        this.label = label;
        this.outputText = outputText;
    }

    public int getCode() {
        return code;
    }

    public String getLabel() {
        return label;
    }

    public String getOutputText() {
        return outputText;
    }

    public boolean contains(int px, int py) {
        return px >= x && px < x + width && py >= y && py < y + height;
    }
}
