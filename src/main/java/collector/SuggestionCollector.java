/*
 * Holds the word lists of one lookup, keyed by name, with a weight per name, and merges them into
 * a SuggestionResults sorted by a given comparator. Merging copies each word and scales the copy's
 * score by its list's weight. The seed overload adds the caller's set on top of the
 * default-ordered merge. The lists and weights are the maps passed in, so their owner sees the
 * same data.
 */
package collector;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Map;
import java.util.TreeSet;

import app.suggest.WordSuggestions;
import composition.Composition;
import results.SuggestionResults;

/**
 * Merges the named word lists of one lookup ("main", "user", "history"), each score weighed by
 * its list's weight.
 */
public class SuggestionCollector {

    /** Highest score first. */
    public static final Comparator<Composition.SuggestedWord> ORDER_DEFAULT = (a, b) ->
            a.score != b.score ? Integer.compare(b.score, a.score) : a.word.compareTo(b.word);
    /** Shortest word first, then by score. */
    public static final Comparator<Composition.SuggestedWord> ORDER_ALT = (a, b) ->
            a.word.length() != b.word.length() ? Integer.compare(a.word.length(), b.word.length()) : ORDER_DEFAULT.compare(a, b);

    private final Map<String, ArrayList<Composition.SuggestedWord>> lists;
    private final WordSuggestions wordSuggestions;
    private final Map<String, Float> weights;

    public SuggestionCollector(Map<String, ArrayList<Composition.SuggestedWord>> lists, WordSuggestions wordSuggestions,
                               Map<String, Float> weights) {
        this.lists = lists;
        this.wordSuggestions = wordSuggestions;
        this.weights = weights;
    }

    public WordSuggestions getWordSuggestions() {
        return wordSuggestions;
    }

    public boolean hasHistory() {
        // A missing history list and an empty one both count as no history.
        ArrayList<Composition.SuggestedWord> history = lists.get("history");
        return history != null && !history.isEmpty();
    }

    public ArrayList<Composition.SuggestedWord> getWords(String name) {
        // The map's own list is returned, so changes to it alter later merges; an unknown name
        // gives null.
        return lists.get(name);
    }

    /** The seed's words and every list's. */
    public SuggestionResults collect(TreeSet<Composition.SuggestedWord> seed) {
        // The seed words go in after the weighted lists, with their scores unweighted, under
        // ORDER_DEFAULT.
        SuggestionResults results = collect(ORDER_DEFAULT);
        results.addAll(seed);
        return results;
    }

    public SuggestionResults collect(Comparator<Composition.SuggestedWord> order) {
        SuggestionResults results = new SuggestionResults(order);
        for (Map.Entry<String, ArrayList<Composition.SuggestedWord>> list : lists.entrySet()) {
            // A list with no weight entry keeps its scores, as the factor falls back to 1.
            Float weight = weights.get(list.getKey());
            for (Composition.SuggestedWord word : list.getValue()) {
                // The score is set on a new word, so the caller's list keeps its original scores.
                Composition.SuggestedWord weighed = new Composition.SuggestedWord(word);
                // Example: score 250 with weight 0.5 becomes 125; the cast truncates, so 3 with
                // weight 0.5 gives 1, not 2.
                weighed.score = (int) (word.score * (weight != null ? weight : 1f));
                results.add(weighed);
            }
        }
        return results;
    }

    public SuggestionResults collectAll() {
        return collect(ORDER_DEFAULT);
    }
}
