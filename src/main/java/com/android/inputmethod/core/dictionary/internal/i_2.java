package com.android.inputmethod.core.dictionary.internal;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The user's own words, each with the shortcut that types it (or null).
 */
public class i_2 extends Dictionary {

    private final Map<String, String> words = new LinkedHashMap<>();

    public i_2() {
        super("user");
    }

    public void add(String word, String shortcut) {
        words.put(word, shortcut);
    }

    public void remove(String word) {
        words.remove(word);
    }

    public Map<String, String> getWords() {
        return words;
    }

    /** The word takes oldWord's place, with its shortcut. */
    public void z0(String oldWord, String newWord) {
        if (words.containsKey(oldWord)) {
            words.put(newWord, words.remove(oldWord));
        }
    }

    /** Ready once made: the words are kept in memory. */
    public boolean F0() {
        return true;
    }
}
