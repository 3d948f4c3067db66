package userdict;

import com.android.inputmethod.core.dictionary.internal.ExpandableDictionary;

import params.ScoreConfig;

/**
 * The words the user typed, so they come first next time.
 */
public class HistoryDictionary extends ExpandableDictionary {

    public HistoryDictionary() {
        super("history");
    }

    /** time (seconds) is when the word was typed; count how often. */
    public void addWord(ScoreConfig config, String word, boolean valid, int time, int count) {
        add(word, count);
    }
}
