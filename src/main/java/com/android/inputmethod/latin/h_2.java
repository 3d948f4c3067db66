package com.android.inputmethod.latin;

/**
 * What stands before the word being typed: the word before it (c) and the text that ended that
 * word (d). i is the start of a text, with nothing before.
 */
public class h_2 {

    public static final h_2 i = new h_2(null, null);

    public final String c;
    public final String d;

    public h_2(String previousWord, String separator) {
        c = previousWord;
        d = separator;
    }

    /** A word stands before. */
    public boolean d() {
        return c != null;
    }
}
