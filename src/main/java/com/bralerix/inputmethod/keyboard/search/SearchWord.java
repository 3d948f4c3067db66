package com.bralerix.inputmethod.keyboard.search;

/**
 * A word offered under the keyboard's search box. Type 0 is a hot word, type 1 one the user
 * searched for.
 */
public class SearchWord {

    private String word;
    private int type;

    public SearchWord(String word, int type) {
        this.word = word;
        this.type = type;
    }

    public String getWord() {
        return word;
    }

    public int getType() {
        return type;
    }
}
