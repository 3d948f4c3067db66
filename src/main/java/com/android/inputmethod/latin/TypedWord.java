package com.android.inputmethod.latin;

/**
 * The characters of the word being typed.
 */
public class TypedWord {

    protected final StringBuilder typed = new StringBuilder();

    /** The word typed so far. */
    public String getTypedWord() {
        return typed.toString();
    }
}
