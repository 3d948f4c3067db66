package com.android.inputmethod.core.dictionary.internal;

/**
 * Where a suggested word comes from. The fixed kinds are shared instances.
 */
public class Dictionary {

    /** Punctuation and other words the keyboard itself offers. */
    public static final Dictionary DICTIONARY_HARDCODED = new Dictionary("hardcoded");
    /** The word as the user typed it. */
    public static final Dictionary DICTIONARY_USER_TYPED = new Dictionary("user_typed");

    public final String mDictType;

    public Dictionary(String dictType) {
        mDictType = dictType;
    }
}
