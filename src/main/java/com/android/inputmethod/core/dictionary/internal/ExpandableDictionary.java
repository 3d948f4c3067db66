package com.android.inputmethod.core.dictionary.internal;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A dictionary of words the keyboard learns while it is used, each with how often it was added.
 */
public class ExpandableDictionary extends Dictionary {

    protected final Map<String, Integer> counts = new LinkedHashMap<>();

    public ExpandableDictionary(String dictType) {
        super(dictType);
    }

    protected void add(String word, int count) {
        Integer old = counts.get(word);
        counts.put(word, old == null ? count : old + count);
    }

    public boolean contains(String word) {
        return counts.containsKey(word);
    }

    public Map<String, Integer> getCounts() {
        return counts;
    }

    /** Forgets the word. */
    public void removeWord(String word) {
        counts.remove(word);
    }
}
