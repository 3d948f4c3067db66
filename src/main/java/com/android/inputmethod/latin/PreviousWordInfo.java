package com.android.inputmethod.latin;

/**
 * What stands before the word being typed: the word before it (previousWord) and the text that ended
 * that word (separator). START_OF_TEXT is the start of a text, with nothing before.
 */
public class PreviousWordInfo {

    public static final PreviousWordInfo START_OF_TEXT = new PreviousWordInfo(null, null);

    public final String previousWord;
    public final String separator;

    public PreviousWordInfo(String previousWord, String separator) {
        this.previousWord = previousWord;
        this.separator = separator;
    }

    /** A word stands before. */
    public boolean hasPreviousWord() {
        return previousWord != null;
    }
}
