package com.android.inputmethod.latin;

/**
 * Input coordinates: -1 stands for a key sent without a touch point.
 */
public class CoordinateUtils {

    public static boolean isValidCoordinate(int coordinate) {
        return coordinate >= 0;
    }
}
