package app.engine;

import common.StringUtil;

import composition.Composition;

import java.util.Locale;

/**
 * Formats a {@link Composition.SuggestedWord} by changing its case and appending apostrophes.
 */
public class SuggestionFormatter {

    /**
     * @param suggestedWord suggested word
     * @param lowerCase true to upper-case the whole word
     * @param capitalize true to capitalize the word when it is not upper-cased
     * @param mHasMultipleSeparators number of apostrophes to append, one less when the word already contains one
     */
    public static Composition.SuggestedWord formatSuggestion(Composition.SuggestedWord suggestedWord, Locale mLocale, boolean lowerCase, boolean capitalize, int mHasMultipleSeparators) {
        StringBuilder builder = new StringBuilder(suggestedWord.word.length());

        if(lowerCase) {
            builder.append(suggestedWord.word.toUpperCase(mLocale));
        } else if(capitalize) {
            builder.append(StringUtil.capitalize(suggestedWord.word, mLocale));
        } else {
            builder.append(suggestedWord.word);
        }

        // Appends mHasMultipleSeparators apostrophes, one fewer when the word already has one.
        // With 3, "don't" gets two and "dont" gets three. A count of 0 or less appends none.
        int sep = (-1 == suggestedWord.word.indexOf('\'') ? 0 : 1);
        int i = mHasMultipleSeparators - sep -1;
        while(i >= 0) {
            builder.appendCodePoint('\'');
            i --;
        }

        // The second field is emptied. Every other field is carried over from the input.
        return new Composition.SuggestedWord(builder.toString(), "", suggestedWord.score, suggestedWord.getKind(), suggestedWord.technusLdbId, suggestedWord.bigramIndex, suggestedWord.righthandedDictType);
    }
}
