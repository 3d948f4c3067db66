package com.android.inputmethod.core.dictionary.internal;

/**
 * A word source; the constants name the sources a suggestion comes from.
 */
public class Dictionary {

    /** Words fixed in the resources, such as the suggested punctuation. */
    public static final Dictionary DICTIONARY_HARDCODED = new Dictionary("hardcoded");

    public final String type;

    public Dictionary(String type) {
        this.type = type;
    }
}
