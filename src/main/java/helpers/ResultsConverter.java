package helpers;

import java.util.ArrayList;

import composition.Composition;
import results.SuggestionResults;

public class ResultsConverter {

    /** The results in their order, in a list the caller may change. */
    public static ArrayList<Composition.SuggestedWord> toList(SuggestionResults results) {
        return new ArrayList<>(results);
    }
}
