package userdict;

import com.android.inputmethod.core.dictionary.internal.ExpandableDictionary;

import params.ScoreConfig;

/**
 * Words the user turned down, which the strip no longer offers.
 */
public class BlockingDictionary extends ExpandableDictionary {

    public BlockingDictionary() {
        super("blocking");
    }

    public void addBlockedWord(ScoreConfig config, String word, boolean valid, int time, int count) {
        add(word, count);
    }
}
