package userdict;

import com.android.inputmethod.core.dictionary.internal.f_2;

import params.ScoreConfig;

/**
 * Words the user turned down, which the strip no longer offers.
 */
public class BlockingDictionary extends f_2 {

    public BlockingDictionary() {
        super("blocking");
    }

    public void addBlockedWord(ScoreConfig config, String word, boolean valid, int time, int count) {
        add(word, count);
    }
}
