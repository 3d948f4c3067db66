package com.android.inputmethod.latin;

import config.store.Logger;

/**
 * The keyboard's input log, for debugging.
 */
public class f_2 {

    public static void b(int eventType, int code, int x, int y) {
        Logger.log("xthkb", "input type=" + eventType + " code=" + code + " at " + x + "," + y);
    }
}
