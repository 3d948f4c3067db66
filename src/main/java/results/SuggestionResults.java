package results;

import java.util.Comparator;
import java.util.TreeSet;

import composition.Composition;

/**
 * Suggested words in the order of the comparator given, and whether the first may replace the
 * typed word.
 */
public class SuggestionResults extends TreeSet<Composition.SuggestedWord> {

    private boolean autoCorrect;
    private Boolean hasPrediction;

    public SuggestionResults(Comparator<? super Composition.SuggestedWord> order) {
        super(order);
    }

    public void setAutoCorrect(boolean autoCorrect) {
        this.autoCorrect = autoCorrect;
    }

    public void setHasPrediction(Boolean hasPrediction) {
        this.hasPrediction = hasPrediction;
    }

    public boolean shouldAutoCommit() {
        return autoCorrect;
    }
}
