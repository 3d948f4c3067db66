package com.android.inputmethod.latin;

import config.store.Logger;

/**
 * The keyboard's input log, for debugging.
 */
public class InputLogger {

    public static void logInput(int eventType, int code, int x, int y) {
        Logger.log("xthkb", "input type=" + eventType + " code=" + code + " at " + x + "," + y);
    }
}
