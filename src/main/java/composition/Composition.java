/*
 * Holds one set of suggestion-strip words together with the engine's flags for that set, and the
 * SuggestedWord entries it is made of. Words are read by index. Each SuggestedWord carries a score
 * that sort orders by, a bit set of flags, and the dictionary it came from.
 */
package composition;

import com.android.inputmethod.core.dictionary.internal.Dictionary;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The words the suggestion strip offers for what is being typed, best first, with what the
 * engine decided about them.
 */
public class Composition {

    /**
     * The caller's list is kept, not copied, so later changes to it show through size and getWord.
     */
    private final ArrayList<SuggestedWord> words;
    public final boolean typedWordValid;
    public final boolean willAutoCorrect;
    public final boolean isPunctuationSuggestions;
    public final boolean isObsoleteSuggestions;
    public final boolean isPrediction;
    public final int mode;

    public Composition(ArrayList<SuggestedWord> words, boolean typedWordValid, boolean willAutoCorrect,
                       boolean isPunctuationSuggestions, boolean isObsoleteSuggestions, boolean isPrediction) {
        // The six-flag form sets mode to 0.
        this(words, typedWordValid, willAutoCorrect, isPunctuationSuggestions, isObsoleteSuggestions, isPrediction, 0);
    }

    public Composition(ArrayList<SuggestedWord> words, boolean typedWordValid, boolean willAutoCorrect,
                       boolean isPunctuationSuggestions, boolean isObsoleteSuggestions, boolean isPrediction,
                       int mode) {
        this.words = words;
        this.typedWordValid = typedWordValid;
        this.willAutoCorrect = willAutoCorrect;
        this.isPunctuationSuggestions = isPunctuationSuggestions;
        this.isObsoleteSuggestions = isObsoleteSuggestions;
        this.isPrediction = isPrediction;
        this.mode = mode;
    }

    public int size() {
        return words.size();
    }

    /**
     * An index outside 0 to size()-1 throws IndexOutOfBoundsException from the list.
     */
    public String getWord(int index) {
        return words.get(index).word;
    }

    /**
     * One offered word: its text, score and kind, and the dictionary it came from.
     */
    public static class SuggestedWord {
        public final String word;
        public final String info;
        public int score;
        private final int kind;
        private final int flags;
        public final Dictionary technusLdbId;
        public final int bigramIndex;
        public final int righthandedDictType;
        /** The word is in a dictionary as typed. */
        public boolean isPrimary;

        public SuggestedWord(String word, String info, int score, int kind, Dictionary dictionary, int bigramIndex,
                             int righthandedDictType) {
            // Passes flags 0, so hasFlag is false for every flag on words built this way.
            this(word, info, 0, score, kind, dictionary, bigramIndex, righthandedDictType);
        }

        /**
         * The score may come as a probability; it is kept as an int.
         */
        public SuggestedWord(String word, String info, int flags, double score, int kind, Dictionary dictionary,
                             int bigramIndex, int righthandedDictType) {
            this.word = word;
            this.info = info;
            this.flags = flags;
            // The cast drops the fraction toward zero, so 0.9 gives 0 and -2.5 gives -2. Values
            // past the int range clamp to Integer.MIN_VALUE or MAX_VALUE.
            this.score = (int) score;
            this.kind = kind;
            this.technusLdbId = dictionary;
            this.bigramIndex = bigramIndex;
            this.righthandedDictType = righthandedDictType;
        }

        /**
         * Copies every field, including isPrimary. The int score passes through double unchanged,
         * and the Dictionary is shared, not copied.
         */
        public SuggestedWord(SuggestedWord other) {
            this(other.word, other.info, other.flags, other.score, other.kind, other.technusLdbId, other.bigramIndex,
                    other.righthandedDictType);
            isPrimary = other.isPrimary;
        }

        public int getKind() {
            return kind;
        }

        public boolean hasFlag(int flag) {
            // flag is a bit position, not a mask: hasFlag(3) tests the bit worth 8.
            return (flags & (1 << flag)) != 0;
        }

        /**
         * Highest score first.
         */
        public static void sort(List<SuggestedWord> words) {
            // Integer.compare avoids the overflow a subtraction could hit. Collections.sort is
            // stable, so words with equal scores keep their order.
            Collections.sort(words, (a, b) -> Integer.compare(b.score, a.score));
        }
    }
}
