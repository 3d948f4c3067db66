/*
 * Contract every suggestion engine fulfils: locale setup, dictionary loading, suggestion lookup,
 * word edits, readiness and teardown. EngineSelector.createEngine picks an implementation.
 * createSession returns a DictionaryGroup, the same type that getSuggestions, addToDictionary and
 * updateEntry take back. The remaining methods query or change single words by plain strings.
 */
package app.engine;

import com.android.inputmethod.keyboard.ProximityInfo;
import com.android.inputmethod.latin.PreviousWordInfo;
import com.android.inputmethod.latin.WordComposer;
import com.android.inputmethod.latin.TypedWord;

import composition.Composition;

import inputhelper.DictionaryProvider;

import java.util.Locale;

public interface SuggestionEngine {

    String getName();

    void setLocale(Locale locale);

    DictionaryGroup createSession(WordComposer wordComposer, PreviousWordInfo previousWordInfo, DictionaryProvider session);

    Composition getSuggestions(WordComposer wordComposer, DictionaryProvider session, DictionaryGroup dictionaryGroup, ProximityInfo pi, int[] wordComposeValues, int composeSize, int cursor);

    boolean addToDictionary(String word, DictionaryGroup dictionaryGroup, String packageName, int priority, TypedWord typedWord);

    boolean containsWord(String word);

    boolean isValidWord(String word);

    void removeWord(String word);

    void replaceWord(String oldWord, String newWord);

    void addEntry(String word, String shortcut);

    void updateEntry(String oldWord, DictionaryGroup dictionaryGroup, String packageName, int priority, TypedWord typedWord);

    void loadDictionary(Locale ime, ServiceSettingChecker checker);

    boolean isReady();

    void onDestroy();
}
