package com.android.inputmethod.latin;

/**
 * The word being typed with how it was typed: the shift state it started in (caps mode 0 off,
 * 1 shifted, 3 shift locked, 5 auto-shifted, 7 auto shift locked), the word before it and the
 * correction the engine offers for it.
 */
public class WordComposer extends TypedWord {

    private int capsMode;
    private String previousWord;
    private String autoCorrection;

    public WordComposer() {
    }

    public WordComposer(WordComposer other) {
        typed.append(other.typed);
        capsMode = other.capsMode;
        previousWord = other.previousWord;
        autoCorrection = other.autoCorrection;
    }

    public void add(int codePoint, int capsMode) {
        if (typed.length() == 0) {
            this.capsMode = capsMode;
        }
        typed.appendCodePoint(codePoint);
    }

    /** A new word, after previousWord. */
    public void reset(String previousWord) {
        typed.setLength(0);
        capsMode = 0;
        autoCorrection = null;
        this.previousWord = previousWord;
    }

    public void setAutoCorrection(String word) {
        autoCorrection = word;
    }

    /** Nothing typed yet: the next word is to be predicted. */
    public boolean isEmpty() {
        return typed.length() == 0;
    }

    public String getWord() {
        return typed.toString();
    }

    /** The apostrophes the word ends with. */
    public int getTrailingApostropheCount() {
        int count = 0;
        while (count < typed.length() && typed.charAt(typed.length() - 1 - count) == '\'') {
            count++;
        }
        return count;
    }

    /** Takes back the last character. */
    public void deleteLast() {
        if (typed.length() > 0) {
            typed.setLength(typed.offsetByCodePoints(typed.length(), -1));
        }
    }

    /** The shift was set by the keyboard itself (sentence start). */
    public boolean wasAutoCapitalized() {
        return capsMode == 5 || capsMode == 7;
    }

    public String getAutoCorrection() {
        return autoCorrection;
    }

    public int getCapsMode() {
        return capsMode;
    }

    public String getPreviousWord() {
        return previousWord;
    }

    public boolean hasDigits() {
        for (int i = 0; i < typed.length(); i++) {
            if (Character.isDigit(typed.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    /** More than one letter, all upper case. */
    public boolean isAllUpperCase() {
        return typed.length() > 1 && typed.toString().equals(typed.toString().toUpperCase());
    }

    public boolean isComposingWord() {
        return typed.length() > 0;
    }

    public boolean isFirstCharCapitalized() {
        return typed.length() > 0 && Character.isUpperCase(typed.codePointAt(0));
    }

    /** Nothing but apostrophes. */
    public boolean isOnlyApostrophes() {
        return typed.length() > 0 && getTrailingApostropheCount() == typed.length();
    }

    /** Longer than a word the dictionaries hold. */
    public boolean isTooLong() {
        return typed.length() > 48;
    }
}
