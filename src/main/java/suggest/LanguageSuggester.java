/*
 * Supplies BaseSuggester's two hooks from the dictionary facade, keyed by the composer's typed
 * word. createSession decides what the DictionaryGroup wraps. createSuggestionCollector turns the
 * facade's named word lists into a collector weighted by the group's default ScoreConfig for the
 * typed-word path, and fetchSuggestions asks the facade directly for the next-word path.
 * getCommonWords is a standalone static lookup of a short word list per language code and shares
 * no state with the rest.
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

import java.util.ArrayList;
import java.util.Map;

import inputhelper.DictionaryProvider;

import dictionary.DictionaryFacade;
import composition.Composition;
import results.SuggestionResults;
import collector.SuggestionCollector;
import params.InputParams;
import params.ScoreConfig;

public class LanguageSuggester extends BaseSuggester {

    public LanguageSuggester(@NonNull Context context, @NonNull DictionaryFacade dictionaryFacade) {
        super(context, dictionaryFacade);
    }

    @Override
    public DictionaryGroup createSession(WordComposer input, PreviousWordInfo previousWordInfo, DictionaryProvider dictionaryProvider) {
        KeyboardSettings settings = (KeyboardSettings) ServiceLocator.get(ServiceType.SERVICE_SETTING);
        // Space-delimited languages get a dictionary chosen by the word separators and by whether
        // a word is being composed (2) or not (1); other languages get a ScoreConfig instead.
        if (settings.isSpaceDelimitedLanguage()) {
            return new DictionaryGroup(dictionaryProvider.getDictionaryForLocale(settings.getWordSeparators(), input.isComposingWord() ? 2 : 1));
        }
        // Reference comparison: only START_OF_TEXT itself gets ScoreConfig.of(0). Every other value
        // gets DEFAULT.
        return new DictionaryGroup(PreviousWordInfo.START_OF_TEXT == previousWordInfo ? ScoreConfig.of(0) : ScoreConfig.DEFAULT);
    }

    @Override
    protected SuggestionCollector createSuggestionCollector(TypedWord typedWord, DictionaryProvider dataSource, DictionaryGroup group, ProximityInfo proximityInfo, InputParams inputParams, int suggestionMode) {
        // The facade returns word lists keyed by name for the typed word, using proximityInfo's
        // neighbour data, the input options and the suggestion mode.
        Map<String, ArrayList<Composition.SuggestedWord>> gramMap = dictionaryFacade.getDictionaryMap(typedWord.getTypedWord(), group, proximityInfo.getNeighbours(), inputParams, suggestionMode);
        // The weights come from the group's default ScoreConfig, which createSession set up; the
        // collector's second argument is left null.
        ScoreConfig conf = group.getDefaultDictionary();
        return new SuggestionCollector(gramMap, null, conf.getWeights());
    }

    @Override
    protected SuggestionResults fetchSuggestions(WordComposer input, DictionaryProvider dictionaryProvider,
                                                 DictionaryGroup group, ProximityInfo proximityInfo,
                                                 InputParams options, int suggestionMode) {
        // The same input.getTypedWord() value feeds createSuggestionCollector through typedWord.getTypedWord().
        return dictionaryFacade.getLanguageResults(input.getTypedWord(), group, proximityInfo, options, suggestionMode);
    }

    /**
     * Builds a fresh list on every call, so callers may change it; each branch adds exactly ten
     * words in insertion order. A code matches its branch exactly or when followed by an
     * underscore, so "es_MX" takes the second branch while "esp" falls through to the last.
     */
    public static ArrayList<String> getCommonWords(String language) {
        ArrayList<String> commonWords = new ArrayList<>();
        // Branches are tried in order and the first match wins; a null language reaches startsWith
        // in this first test and throws NullPointerException.
        if ("in".equals(language) || language.startsWith("in_")) {
            commonWords.add("iya");
            commonWords.add("aku");
            commonWords.add("ya");
            commonWords.add("ok");
            commonWords.add("oh");
            commonWords.add("di");
            commonWords.add("iyo");
            commonWords.add("y");
            commonWords.add("gk");
            commonWords.add("apa");
        } else if ("es".equals(language) || language.startsWith("es_")) {
            commonWords.add("si");
            commonWords.add("y");
            commonWords.add("no");
            commonWords.add("ya");
            commonWords.add("que");
            commonWords.add("hola");
            commonWords.add("yo");
            commonWords.add("pero");
            commonWords.add("te");
            commonWords.add("a");
        } else if ("pt".equals(language) || language.startsWith("pt_")) {
            commonWords.add("eu");
            commonWords.add("e");
            commonWords.add("ta");
            commonWords.add("n\u00e3o");
            commonWords.add("oi");
            commonWords.add("vou");
            commonWords.add("sim");
            commonWords.add("to");
            commonWords.add("a");
            commonWords.add("bom");
        } else if ("de".equals(language) || language.startsWith("de_")) {
            commonWords.add("ja");
            commonWords.add("ich");
            commonWords.add("ok");
            commonWords.add("was");
            commonWords.add("und");
            commonWords.add("das");
            commonWords.add("du");
            commonWords.add("wie");
            commonWords.add("ne");
            commonWords.add("aber");
        } else if ("fr".equals(language) || language.startsWith("fr_")) {
            commonWords.add("oui");
            commonWords.add("ok");
            commonWords.add("je");
            commonWords.add("tu");
            commonWords.add("hhh");
            commonWords.add("et");
            commonWords.add("merci");
            commonWords.add("mais");
            commonWords.add("non");
            commonWords.add("c'est");
        } else if ("ru".equals(language) || language.startsWith("ru_")) {
            commonWords.add("\u044f");
            commonWords.add("\u0430");
            commonWords.add("\u043d\u0443");
            commonWords.add("\u0434\u0430");
            commonWords.add("\u043d\u0435");
            commonWords.add("\u0442\u044b");
            commonWords.add("\u044d\u0442\u043e");
            commonWords.add("\u043f\u0440\u0438\u0432\u0435\u0442");
            commonWords.add("\u0445\u043e\u0440\u043e\u0448\u043e");
            commonWords.add("\u0442\u0430\u043a");
        } else if ("tl".equals(language) || language.startsWith("tl_")) {
            commonWords.add("ok");
            commonWords.add("wala");
            commonWords.add("di");
            commonWords.add("ano");
            commonWords.add("haha");
            commonWords.add("i");
            commonWords.add("sige");
            commonWords.add("sa");
            commonWords.add("hindi");
            commonWords.add("may");
        } else if ("ar".equals(language) || language.startsWith("ar_")) {
            commonWords.add("\u0644\u0627");
            commonWords.add("\u0627\u0646\u0627");
            commonWords.add("\u0627\u064a");
            commonWords.add("\u0628\u0633");
            commonWords.add("\u0645\u0634");
            commonWords.add("\u0627\u0647");
            commonWords.add("\u0648\u0627\u0644\u0644\u0647");
            commonWords.add("\u0627\u0644\u0644\u0647");
            commonWords.add("\u0627\u0646\u062a");
            commonWords.add("\u0627\u064a\u0647");
        } else if ("iw".equals(language) || language.startsWith("iw_")) {
            commonWords.add("\u05d0\u05e0\u05d9");
            commonWords.add("\u05dc\u05d0");
            commonWords.add("\u05de\u05d4");
            commonWords.add("\u05db\u05df");
            commonWords.add("\u05d6\u05d4");
            commonWords.add("\u05d8\u05d5\u05d1");
            commonWords.add("\u05d0\u05ea");
            commonWords.add("\u05d0\u05d6");
            commonWords.add("\u05d0\u05d1\u05dc");
            commonWords.add("\u05d9\u05e9");
        } else if ("fa".equals(language) || language.startsWith("fa_")) {
            commonWords.add("\u0633\u0644\u0627\u0645");
            commonWords.add("\u0645\u0646");
            commonWords.add("\u0627\u0631\u0647");
            commonWords.add("\u0646\u0647");
            commonWords.add("\u062a\u0648");
            commonWords.add("\u0628\u0627\u0634\u0647");
            commonWords.add("\u062e\u0628");
            commonWords.add("\u0646");
            commonWords.add("\u0686\u0631\u0627");
            commonWords.add("\u0627\u0632");
        } else if ("ur".equals(language) || language.startsWith("ur_")) {
            commonWords.add("\u0627\u0646\u0627");
            commonWords.add("\u0644\u0627");
            commonWords.add("\u0645\u0634");
            commonWords.add("\u0627\u0644\u0644\u0647");
            commonWords.add("\u0645");
            commonWords.add("\u0627");
            commonWords.add("\u0627\u0646\u062a");
            commonWords.add("\u0628\u0633");
            commonWords.add("\u0637\u0628");
            commonWords.add("\u0647\u0648");
        } else {
            commonWords.add("I");
            commonWords.add("ok");
            commonWords.add("I'm");
            commonWords.add("no");
            commonWords.add("yes");
            commonWords.add("lol");
            commonWords.add("oh");
            commonWords.add("you");
            commonWords.add("how");
            commonWords.add("hi");
        }
        return commonWords;
    }
}
