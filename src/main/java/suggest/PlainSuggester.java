/*
 * Supplies BaseSuggester's next-word hook from the facade's plain results, which take the composer
 * itself along with the group's locale. createSession builds the DictionaryGroup from a
 * separator-based dictionary for space-delimited languages, and from the previous word otherwise.
 */
package suggest;

import app.engine.DictionaryGroup;
import app.icon.KeyboardSettings;

import android.content.Context;

import androidx.annotation.NonNull;

import service.ServiceLocator;
import service.ServiceType;

import com.android.inputmethod.keyboard.ProximityInfo;
import com.android.inputmethod.latin.PreviousWordInfo;
import com.android.inputmethod.latin.WordComposer;
import com.android.inputmethod.latin.TypedWord;

import inputhelper.DictionaryProvider;

import dictionary.DictionaryFacade;
import results.SuggestionResults;
import collector.SuggestionCollector;
import params.InputParams;

public class PlainSuggester extends BaseSuggester {
    public PlainSuggester(@NonNull Context context, @NonNull DictionaryFacade dictionaryFacade) {
        super(context, dictionaryFacade);
    }

    @Override
    public DictionaryGroup createSession(WordComposer input, PreviousWordInfo previousWordInfo, DictionaryProvider dictionaryProvider) {
        KeyboardSettings settings = (KeyboardSettings) ServiceLocator.get(ServiceType.SERVICE_SETTING);
        if (settings.isSpaceDelimitedLanguage()) {
            // For space-delimited languages, the dictionary depends on the separators and on
            // input.isComposingWord(), which selects 2 or 1.
            return new DictionaryGroup(dictionaryProvider.getDictionary(settings.getWordSeparators(), input.isComposingWord() ? 2 : 1));
        }
        // Reference comparison: only START_OF_TEXT itself yields a null group argument.
        return new DictionaryGroup(PreviousWordInfo.START_OF_TEXT == previousWordInfo ? null : previousWordInfo.previousWord);
    }

    @Override
    protected SuggestionResults fetchSuggestions(WordComposer input, DictionaryProvider provider, DictionaryGroup group, ProximityInfo proximityInfo, InputParams options, int mode) {
        SuggestionResults results;
        // The block-offensive flag is read again from the settings service instead of from
        // options; only the coordinates come from options.
        KeyboardSettings settings = (KeyboardSettings) ServiceLocator.get(ServiceType.SERVICE_SETTING);
        results = dictionaryFacade.getPlainResults(input, group.locale, proximityInfo, settings.isBlockOffensive(), options.coordinates);
        return results;
    }

    @Override
    protected SuggestionCollector createSuggestionCollector(TypedWord typedWord, DictionaryProvider dataSource, DictionaryGroup group, ProximityInfo proximityInfo, InputParams inputParams, int suggestionMode) {
        return null;
    }
}
