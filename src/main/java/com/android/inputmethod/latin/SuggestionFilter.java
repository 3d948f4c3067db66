package com.android.inputmethod.latin;

import android.text.TextUtils;

/**
 * Which words the suggestion strip never offers.
 */
public class SuggestionFilter {

    /** Empty, or without a single letter. */
    public static boolean isFiltered(String word) {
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
