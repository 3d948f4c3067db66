package com.android.inputmethod.latin;

/**
 * The characters of the word being typed.
 */
public class p_2 {

    protected final StringBuilder typed = new StringBuilder();

    /** The word typed so far. */
    public String b() {
        return typed.toString();
    }
}
