package suggest;

import com.android.inputmethod.core.dictionary.internal.Dictionary;

import java.util.ArrayList;

/**
 * A list of suggested words and how the strip treats them.
 */
public class Composition {

    public final ArrayList<SuggestedWord> words;
    public final boolean typedWordValid;
    public final boolean willAutoCorrect;
    public final boolean isPunctuationSuggestions;
    public final boolean isObsoleteSuggestions;
    public final boolean isPrediction;

    public Composition(ArrayList<SuggestedWord> words, boolean typedWordValid, boolean willAutoCorrect,
                       boolean isPunctuationSuggestions, boolean isObsoleteSuggestions, boolean isPrediction) {
        this.words = words;
        this.typedWordValid = typedWordValid;
        this.willAutoCorrect = willAutoCorrect;
        this.isPunctuationSuggestions = isPunctuationSuggestions;
        this.isObsoleteSuggestions = isObsoleteSuggestions;
        this.isPrediction = isPrediction;
    }

    public static class SuggestedWord {
        public final String word;
        public final String prompt;
        public final int score;
        public final int kind;
        public final Dictionary sourceDict;
        public final int indexOfTouchPointOfSecondWord;
        public final int autoCommitFirstWordConfidence;

        public SuggestedWord(String word, String prompt, int score, int kind, Dictionary sourceDict,
                             int indexOfTouchPointOfSecondWord, int autoCommitFirstWordConfidence) {
            this.word = word;
            this.prompt = prompt;
            this.score = score;
            this.kind = kind;
            this.sourceDict = sourceDict;
            this.indexOfTouchPointOfSecondWord = indexOfTouchPointOfSecondWord;
            this.autoCommitFirstWordConfidence = autoCommitFirstWordConfidence;
        }
    }
}
