package tracking;

import java.util.HashSet;
import java.util.Set;

/**
 * The feature names enabled for this device, matched in lower case.
 */
public class WordFilter {

    private static final WordFilter instance = new WordFilter();
    private final Set<String> words = new HashSet<>();

    public static WordFilter getInstance() {
        return instance;
    }

    public boolean contains(String word) {
        return words.contains(word);
    }
}
