/*
 * Holds one set of word suggestions built from parallel arrays of words, scores and flags, which
 * are copied on construction. The constructor derives the first-filtered and trusted flags from
 * the raw first entry. buildSuggestions then turns the unfiltered words into SuggestedWord objects
 * once, and the getters only read these results.
 */
package app.suggest;

import com.android.inputmethod.core.dictionary.internal.Dictionary;
import com.android.inputmethod.latin.SuggestionFilter;

import java.util.ArrayList;

import composition.Composition;

/**
 * Entries for which SuggestionFilter.isFiltered is true are dropped from the suggestion list. The
 * first raw entry still sets the filtered and trusted flags.
 */
public class WordSuggestions {
    private final String[] mBuildSuggestions;
    private final double[] mScores;
    private final int[] mFlags;
    private final boolean mFirstFiltered;//首个候选属于被过滤的词
    private final boolean mTrustedSuggestFlag;//高置信度:首个候选未被过滤且分数高于0.95
    private final Boolean mIsAggressHead;
    private final Dictionary mDictionary;
    private final boolean mIsFromUser;
    private final ArrayList<Composition.SuggestedWord> mSuggestions;

    /**
     * All three arrays are indexed by the same position, so score and flags must be at least as
     * long as buildSuggestions. For example, ["a","b"] with "a" filtered and score[0]=0.99 gives
     * first-filtered true and trusted false. It also gives a single suggestion "b" carrying
     * score[1] and flags[1].
     */
    public WordSuggestions(String[] buildSuggestions, double[] score, int[] flags, boolean isFromUser, Boolean isAggressHead, Dictionary dictionary) {
        mBuildSuggestions = buildSuggestions.clone();
        mScores = score.clone();
        mFlags = flags.clone();
        mIsAggressHead = isAggressHead;
        mFirstFiltered = buildSuggestions.length > 0 && SuggestionFilter.isFiltered(buildSuggestions[0]);
        mTrustedSuggestFlag = !mFirstFiltered && score.length > 0 && score[0] > 0.95;
        mDictionary = dictionary;
        mIsFromUser = isFromUser;
        mSuggestions = buildSuggestions();
    }

    private ArrayList<Composition.SuggestedWord> buildSuggestions() {
        ArrayList<Composition.SuggestedWord> suggestions = new ArrayList<>();
        // Indexing by i keeps each word paired with its own score and flag even when earlier words
        // are skipped.
        for (int i = 0; i < mBuildSuggestions.length; i++) {
            String buildSuggestion = mBuildSuggestions[i];
            if (!SuggestionFilter.isFiltered(buildSuggestion)) {
                suggestions.add(new Composition.SuggestedWord(buildSuggestion, "", mFlags[i], mScores[i], 8, mDictionary,
                        0, 0));
            }
        }
        return suggestions;
    }

    public boolean isEmpty() {
        // True when there were no input words, or when every word was filtered out.
        return mBuildSuggestions.length == 0 || mSuggestions.isEmpty();
    }

    public ArrayList<Composition.SuggestedWord> getSuggestions() {
        return mSuggestions;
    }

    public boolean isFromUser() {
        return mIsFromUser;
    }

    public boolean isTrusted() {
        return mTrustedSuggestFlag;
    }

    public boolean isFirstFiltered() {
        return mFirstFiltered;
    }

    public Boolean isStartWord(){
        return mIsAggressHead;
    }
}
