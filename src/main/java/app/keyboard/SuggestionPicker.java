package app.keyboard;

import android.text.TextUtils;

import androidx.core.util.Pair;

import com.android.inputmethod.latin.WordComposer;

import java.util.Vector;

import composition.Composition;
import inputhelper.InputController;

public class SuggestionPicker {
    /**
     * Eager singleton, created at class load; the private constructor blocks other instances.
     */
    private static SuggestionPicker instance = new SuggestionPicker();

    /**
     * Returns at most three words from comp, plus the index of the word equal to the most likely
     * one, or -1. info must be non-null, because isComposingWord() is called before the empty check.
     */
    private Pair<Integer, Vector<String>> buildSuggestions(WordComposer info, Composition comp) {
        String   mostLikely     = null;
        int      highlightIndex = -1;
        Vector<String> items;

        if (info.isComposingWord()) {
            mostLikely = info.getAutoCorrection();
            String fallback = info.getWord();
            // getWord() is used only when isComposingWord() holds and getAutoCorrection() gives null.
            if (mostLikely == null) {
                mostLikely = fallback;
            }
        }

        if (comp == null || comp.size() == 0) {
            return new Pair<>(-1, new Vector<>());
        }

        // Caps the list at three. For example, a size of 5 yields words 0 to 2.
        int maxDisplay = comp.size() > 3 ? 3 : comp.size();
        items = new Vector<>(maxDisplay);

        for (int k = 0; k < maxDisplay; ++k) {
            items.add(comp.getWord(k));
            // TextUtils.equals counts two nulls as equal, and a later duplicate overwrites an
            // earlier match, so the last match wins.
            if (TextUtils.equals(comp.getWord(k), mostLikely)) {
                highlightIndex = k;
            }
        }

        return new Pair<>(highlightIndex, items);
    }

    public void updateSuggestions(
            int sequenceNumber,
            boolean inputViewStarted,
            WordComposer info,
            Composition newComposition,
            int count) {
        Pair<Integer, Vector<String>> pair = buildSuggestions(info, newComposition);
        updateSelection(pair.first, pair.second, count);
    }

    public void refreshSuggestions(
            boolean hasInputView,
            WordComposer info,
            Composition comp,
            int count) {
        Pair<Integer, Vector<String>> pair = buildSuggestions(info, comp);
        // A highlight index of -1, including from an empty comp, sends no notification.
        updateSelection(pair.first, pair.second, count);
    }

    // Notifies the input controller only when the index points into the list
    private void updateSelection(int index, Vector<String> suggestions, int maxCount) {
        if (suggestions != null && suggestions.size() > index && index >= 0) {
            InputController.getInstance().onSuggestionsChanged();
        }
    }

    private SuggestionPicker() {
    }

    public static SuggestionPicker getInstance() {
        return instance;
    }

    public void applySuggestions(
            int sequenceNumber,
            boolean shouldReplaceCurrentWord,
            Vector<String> suggestions,
            Boolean isRandomMode,
            int maxSuggestions) {
        updateSelection(sequenceNumber, suggestions, maxSuggestions);
    }
}
