package com.android.inputmethod.latin;

/**
 * Input coordinates: -1 stands for a key sent without a touch point.
 */
public class c_2 {

    public static boolean b(int coordinate) {
        return coordinate >= 0;
    }
}
