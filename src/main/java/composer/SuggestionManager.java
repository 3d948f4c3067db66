/*
 * Keeps the typed Korean jamo in one shared buffer and rebuilds the whole composing text from it
 * with compose() after each key. Jamo keys append, and delete (-5) drops the last jamo. Any other
 * key finishes the composition and commits that key's character. compose() walks the jamo with an
 * initial, vowel and final state, and flush() writes a syllable each time one closes.
 */
package composer;

import android.view.inputmethod.InputConnection;

import inputhelper.InputController;

/**
 * Korean composition: the typed jamo are joined into Hangul syllables and shown as composing text
 * until the composition is finished.
 */
public class SuggestionManager {

    private static final String CHO = "ㄱㄲㄴㄷㄸㄹㅁㅂㅃㅅㅆㅇㅈㅉㅊㅋㅌㅍㅎ";
    private static final String JONG = " ㄱㄲㄳㄴㄵㄶㄷㄹㄺㄻㄼㄽㄾㄿㅀㅁㅂㅄㅅㅆㅇㅈㅊㅋㅌㅍㅎ";
    private static final SuggestionManager instance = new SuggestionManager();

    private final StringBuilder jamo = new StringBuilder();

    public static SuggestionManager getInstance() {
        return instance;
    }

    public int getComposingLength() {
        return jamo.length();
    }

    /** Adds a jamo, or removes the last one for delete (-5), and shows the syllables so far. */
    public void processKey(int code) {
        InputConnection ic = InputController.getInstance().getConnection().getInputConnection();
        // Delete only trims the buffer; with an empty buffer it still sets the composing text to
        // "".
        if (code == -5) {
            if (jamo.length() > 0) {
                jamo.setLength(jamo.length() - 1);
            }
        } else if (code >= 0x3131 && code <= 0x3163) {
            jamo.append((char) code);
        } else {
            finishComposing(ic);
            if (ic != null && code > 0) {
                ic.commitText(new String(Character.toChars(code)), 1);
            }
            return;
        }
        if (ic != null) {
            ic.setComposingText(compose(jamo), 1);
        }
    }

    /** Commits what is composed; false, so the key that ended it is still handled. */
    public boolean finishComposing(InputConnection ic) {
        if (ic != null && jamo.length() > 0) {
            ic.finishComposingText();
        }
        // The buffer is cleared even when ic is null, so the next key starts a new composition.
        jamo.setLength(0);
        return false;
    }

    static String compose(CharSequence input) {
        StringBuilder out = new StringBuilder();
        // Slots are the initial index in CHO, the vowel index counted from 0x314F, and the final
        // index in JONG; -1 means empty and a final of 0 means none.
        int[] s = {-1, -1, 0};
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            if (c >= 0x314F) {
                int vowel = c - 0x314F;
                if (s[0] >= 0 && s[1] < 0) {
                    s[1] = vowel;
                } else if (s[2] > 0 && CHO.indexOf(JONG.charAt(s[2])) >= 0) {
                    // The final consonant starts the next syllable.
                    int next = CHO.indexOf(JONG.charAt(s[2]));
                    // Example: ㄱ ㅏ ㄴ builds 간. A following ㅏ moves ㄴ here, 가 is flushed and 나
                    // begins, so the output is 가나.
                    s[2] = 0;
                    flush(out, s);
                    s[0] = next;
                    s[1] = vowel;
                } else {
                    flush(out, s);
                    out.append(c);
                }
            } else if (s[0] >= 0 && s[1] >= 0 && s[2] == 0 && JONG.indexOf(c) > 0) {
                // A consonant becomes the final only of an open initial-plus-vowel syllable with
                // no final yet. JONG index 0 is the space meaning none, hence > 0.
                s[2] = JONG.indexOf(c);
            } else {
                flush(out, s);
                // A second final consonant, or one such as ㄸ that JONG lacks, starts a new
                // initial; a character not in CHO is written as it is.
                s[0] = CHO.indexOf(c);
                if (s[0] < 0) {
                    out.append(c);
                }
            }
        }
        flush(out, s);
        return out.toString();
    }

    private static void flush(StringBuilder out, int[] s) {
        if (s[0] >= 0 && s[1] >= 0) {
            // This is the Unicode syllable formula: ㄱ ㅏ with no final gives indices 0, 0, 0 and so
            // 0xAC00, which is 가.
            out.append((char) (0xAC00 + (s[0] * 21 + s[1]) * 28 + s[2]));
        } else if (s[0] >= 0) {
            out.append(CHO.charAt(s[0]));
        }
        s[0] = -1;
        s[1] = -1;
        s[2] = 0;
    }
}
