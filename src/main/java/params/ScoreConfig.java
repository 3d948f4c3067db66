package params;

import java.util.HashMap;
import java.util.Map;

/**
 * How much each word list counts when the lists are merged: the user's own words most, the words
 * typed before more while a word is being typed (order 2) than between words.
 */
public class ScoreConfig {

    public static final ScoreConfig DEFAULT = of(1);

    private final Map<String, Float> weights = new HashMap<>();

    public static ScoreConfig of(int order) {
        ScoreConfig config = new ScoreConfig();
        config.weights.put("main", 1f);
        config.weights.put("user", 2f);
        config.weights.put("history", 1f + order);
        return config;
    }

    public Map<String, Float> getWeights() {
        return weights;
    }
}
