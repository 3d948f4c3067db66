package com.android.inputmethod.latin;

import android.text.TextUtils;

/**
 * Which words the suggestion strip never offers.
 */
public class l_2 {

    /** Empty, or without a single letter. */
    public static boolean h(String word) {
        if (TextUtils.isEmpty(word)) {
            return true;
        }
        for (int i = 0; i < word.length(); i++) {
            if (Character.isLetter(word.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
