/*
 * Turns the state of the word being typed into a ranked Composition of suggestions, and keeps the
 * user, history and blocking dictionaries in step with what gets committed. getSuggestions picks
 * one of two paths. With empty input, buildNextWordResults asks the subclass's fetchSuggestions.
 * Otherwise buildTypedWordResults strips trailing apostrophes, asks the subclass's
 * createSuggestionCollector, merges candidates in collectCandidates, then formats, deduplicates
 * and decides auto-correction. Settings are fetched from ServiceLocator on each call, and the
 * lastCommitted field lets a later updateEntry take back the history entry that addToDictionary
 * made for the same word.
 */
package suggest;

import app.engine.DictionaryGroup;
import app.engine.ServiceSettingChecker;
import app.engine.SuggestionEngine;
import app.engine.SuggestionFormatter;
import app.icon.KeyboardSettings;
import app.keyboard.util.AppLog;
import app.suggest.WordSuggestions;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import service.ServiceLocator;
import service.ServiceType;

import com.android.inputmethod.core.dictionary.internal.Dictionary;
import com.android.inputmethod.core.dictionary.internal.ExpandableDictionary;
import com.android.inputmethod.core.dictionary.internal.PersonalDictionary;
import com.android.inputmethod.keyboard.ProximityInfo;
import com.android.inputmethod.latin.WordComposer;
import com.android.inputmethod.latin.TypedWord;

import java.util.ArrayList;
import java.util.Locale;
import java.util.TreeSet;

import inputhelper.DictionaryProvider;

import dictionary.DictionaryFacade;
import composition.Composition;
import results.SuggestionResults;
import collector.SuggestionCollector;
import helpers.ResultsConverter;
import helpers.WordChecker;
import params.InputParams;
import userdict.BlockingDictionary;
import userdict.HistoryDictionary;

abstract public class BaseSuggester implements SuggestionEngine {
    /**
     * Application-wide context taken from the constructor argument; it is the context handed to
     * WordChecker on the typed-word path.
     */
    protected Context appContext;
    protected DictionaryFacade dictionaryFacade;
    /**
     * Last non-empty word given to addToDictionary, set even when that call then returns false for
     * zero frequency; updateEntry removes a word from history only when it equals this value, and
     * the empty start value never matches because updateEntry ignores empty words.
     */
    private String lastCommitted = "";

    public BaseSuggester(@NonNull Context context, @NonNull DictionaryFacade dictionaryFacade) {
        this.appContext = context.getApplicationContext();
        this.dictionaryFacade = dictionaryFacade;
    }

    /**
     * Merges the collector's candidate lists into one ordered result by one of three routes. With
     * no word suggestions, it takes everything from collectAll and judges auto-correct on the top
     * entry. With history, it takes a history-ordered set plus the suggestions and makes no
     * auto-correct decision. Otherwise it takes the default-ordered set, the suggestions and
     * possibly the last "main" word, with WordChecker judging against targetWord.
     */
    private SuggestionResults collectCandidates(SuggestionCollector collector, Context context, String typedWord, String targetWord, float ngramThreshold, boolean blockOffensive, Locale locale) {
        Composition.SuggestedWord first = null;
        SuggestionResults collected;
        ArrayList<Composition.SuggestedWord> suggestions;
        WordSuggestions wordSuggestions = collector.getWordSuggestions();
        if (wordSuggestions != null && !wordSuggestions.isEmpty()) {
            if (collector.hasHistory()) {
                collected = collector.collect(new TreeSet<>());
                ArrayList<Composition.SuggestedWord> history = collector.getWords("history");
                suggestions = wordSuggestions.getSuggestions();
                // Both lists need more than one entry, and the last history word joins only when
                // it beats the first suggestion by over 15%: against a suggestion score of 1000, a
                // history score of 1200 passes the 1150 mark but 1100 does not.
                if (history != null && history.size() > 1 && suggestions != null && suggestions.size() > 1) {
                    Composition.SuggestedWord historyWord = history.get(history.size() - 1);
                    Composition.SuggestedWord suggestionWord = suggestions.get(0);
                    if (((double) historyWord.score) > ((double) suggestionWord.score) * 1.15d) {
                        // history word scores clearly higher, add it to list
                        collected.add(historyWord);
                    }
                }
                if (suggestions != null) {
                    collected.addAll(suggestions);
                }
                // This route returns without calling setAutoCorrect or setHasPrediction.
                return collected;
            }
            collected = collector.collect(SuggestionCollector.ORDER_DEFAULT);
            ArrayList<Composition.SuggestedWord> main = collector.getWords("main");
            boolean shouldCorrect = false;
            boolean ti = false;
            boolean containsBlank = false;
            Composition.SuggestedWord lastWord = null;

            // lastWord is the final entry of the "main" list; its kind, whether it holds a space
            // and its WordChecker result decide below whether it is offered, and with an empty or
            // absent list all three stay false and nothing extra is added.
            if (main != null && !main.isEmpty()) {
                lastWord = main.get(main.size() - 1);
                ti = lastWord.getKind() == 3;
                containsBlank = lastWord.word.contains(" ");
                shouldCorrect = WordChecker.check(context, lastWord, targetWord, ngramThreshold, blockOffensive, locale);
            }

            suggestions = wordSuggestions.getSuggestions();
            // wordSuggestions was checked non-empty above, so index 0 is taken directly.
            first = suggestions.get(0);
            boolean win1 = WordChecker.check(context, first, targetWord, ngramThreshold, blockOffensive, locale);
            // The last main word is offered when it has kind 3, at a start word, when the first
            // suggestion fails WordChecker on untrusted suggestions while the main word passes or
            // holds a space, or when the typed word is over one character longer than the first
            // suggestion, e.g. "helllo" (6) against "hell" (4).
            if (ti || wordSuggestions.isStartWord() || (!win1 && !wordSuggestions.isTrusted() && (shouldCorrect || containsBlank))
                    || typedWord.length() - first.word.length() > 1) {
                if (lastWord != null) {
                    // A lower-scored main word is raised to one above the first suggestion, e.g.
                    // 300 against 500 becomes 501; a higher score is kept as is.
                    if (lastWord.score < first.score) {
                        lastWord.score = first.score + 1;
                    }
                    collected.add(lastWord);
                }
                collected.addAll(suggestions);
            } else {
                collected.addAll(suggestions);
            }
            // A null from isFromUser is treated like true; auto-correct then follows WordChecker
            // on the first merged entry, and an empty result leaves it false.
            Boolean isTrusted = wordSuggestions.isFromUser();
            if (isTrusted == null ? true : isTrusted) {
                win1 = false;
                first = null;
                if (!collected.isEmpty()) {
                    first = collected.first();
                }
                if (first != null) {
                    win1 = WordChecker.check(context, first, targetWord, ngramThreshold, blockOffensive, locale);
                }
                shouldCorrect = win1;
            } else {
                first = null;
                // The alternative ordering nominates a candidate, which drives auto-correct only
                // when the merged top score is below Integer.MAX_VALUE; that bound also keeps
                // score + 1 from overflowing.
                TreeSet<Composition.SuggestedWord> candidates = collector.collect(SuggestionCollector.ORDER_ALT);
                if (!candidates.isEmpty()) {
                    first = candidates.first();
                }
                Composition.SuggestedWord top = collected.first();
                int score = top.score;
                shouldCorrect = first != null && score < Integer.MAX_VALUE && WordChecker.check(context, first, targetWord, ngramThreshold, blockOffensive, locale);
                // A copy is raised to one above the top score and added, leaving the instance in
                // the alternative set unchanged; e.g. top 800 and candidate 600 add a copy scored
                // 801.
                if (shouldCorrect && first.score < score) {
                    first = new Composition.SuggestedWord(first);
                    first.score = score + 1;
                    collected.add(first);
                }
            }
            collected.setAutoCorrect(shouldCorrect);
            collected.setHasPrediction(isTrusted);
            return collected;
        } else {
            collected = collector.collectAll();
        }

        // Only the route without word suggestions reaches this point.
        Composition.SuggestedWord top = null;
        if (!collected.isEmpty()) {
            top = collected.first();
        }
        if (top != null) {
            collected.setAutoCorrect(WordChecker.check(context, top, targetWord, ngramThreshold, blockOffensive, locale));
        }
        return collected;
    }

    /**
     * Next-word path: results are capitalized, then an exact match of input.getPreviousWord() at
     * position 0 is moved, the list is sorted, and near-minimum scores are dropped.
     */
    private Composition buildNextWordResults(WordComposer input, DictionaryProvider provider, DictionaryGroup group, ProximityInfo proximityInfo, int[] coords, int mode) {
        SuggestionResults results;
        KeyboardSettings settings = (KeyboardSettings) ServiceLocator.get(ServiceType.SERVICE_SETTING);
        // Suggestion mode 0 is passed to fetchSuggestions here; the mode argument only goes into
        // the returned Composition.
        results = fetchSuggestions(input, provider, group, proximityInfo, new InputParams(settings.isBlockOffensive(), coords), 0);
        ArrayList<Composition.SuggestedWord> words = ResultsConverter.toList(results);
        int size = words.size();
        // Caps modes 5 and 1 count as first-letter capitals and 7 and 3 as all capitals, in
        // addition to the composer's own flags; with neither, words stay as fetched.
        boolean isFirstCap = input.wasAutoCapitalized() || input.getCapsMode() == 5 || input.getCapsMode() == 1;
        boolean isAllCap = input.isAllUpperCase() || input.getCapsMode() == 7 || input.getCapsMode() == 3;
        if (isFirstCap || isAllCap) {
            for (int i = 0;i < size;i++) {
                words.set(i, SuggestionFormatter.formatSuggestion(words.get(i), dictionaryFacade.getLocale(), isAllCap, isFirstCap, 0));
            }
        }
        if (words.size() > 1 && TextUtils.equals(words.get(0).word, input.getPreviousWord())) {
            words.add(1, words.remove(0));
        }
        // If sorting throws, the error is logged and the list keeps its order from the step above.
        try {
            Composition.SuggestedWord.sort(words);
        } catch (Exception e) {
            AppLog.logThrowable(e);
        }
        // Walks backwards so each removal shifts only entries already checked; a score such as
        // -2100000000 is dropped, while -1900000000 is kept.
        for (int i = words.size() - 1; i >= 0; i--) {
            if (words.get(i).score < -2000000000) {
                words.remove(i);
            }
        }
        return new Composition(words, true, false, false, false, false, mode);
    }

    private Composition buildTypedWordResults(WordComposer input, DictionaryProvider provider, DictionaryGroup group, ProximityInfo proximityInfo, int[] coords, int mode) {
        // Trailing apostrophes are cut for lookup: "dont''" has suffixLen 2 and prefix "dont",
        // while a word made only of them, like "''", keeps prefix whole because its length is not
        // greater than suffixLen.
        int suffixLen = input.getTrailingApostropheCount();
        String typedWord = input.getWord();
        String prefix = typedWord;
        if (suffixLen > 0 && typedWord.length() > suffixLen) {
            prefix = typedWord.substring(0, typedWord.length() - suffixLen);
        }
        WordComposer adjustedInput = input;
        // The deletions go to a copy so the caller's composer keeps its apostrophes; input itself
        // is still read below for caps, digits and composing state.
        if (suffixLen > 0) {
            adjustedInput = new WordComposer(input);
            // Calls deleteLast() exactly suffixLen times on the object built from input.
            int i = suffixLen + -1;
            while (i >= 0) {
                adjustedInput.deleteLast();
                i--;
            }
        }
        KeyboardSettings settings = (KeyboardSettings) ServiceLocator.get(ServiceType.SERVICE_SETTING);
        boolean blocked = settings.isBlockOffensive();
        float ngramThreshold = settings.getAutoCorrectionThreshold();
        // The collector sees the trimmed copy, while collectCandidates gets the full typed word
        // for its length test and the trimmed prefix as the WordChecker target.
        SuggestionResults results = collectCandidates(createSuggestionCollector(adjustedInput, provider ,group, proximityInfo, new InputParams(blocked, coords), 0) ,appContext, typedWord, prefix, ngramThreshold, blocked, dictionaryFacade.getLocale());
        Composition.SuggestedWord topWord = null;
        if (!results.isEmpty()) {
            topWord = results.first();
        }
        String suggestionForTopWord = null;
        if (topWord != null) {
            suggestionForTopWord = topWord.word;
        }
        boolean topWordValid = false;
        if (topWord != null && topWord.isPrimary) {
            topWordValid = true;
        }
        boolean topIsSeparator = false;
        if (topWord != null && topWord.hasFlag(7)) {
            topIsSeparator = true;
        }
        // check wrong auto correct
        String firstWordNormal = null;
        if (!results.isEmpty() && results.first().hasFlag(3)) {
            firstWordNormal = results.first().word;
        }
        // Correction counts as needed when the top entry has flag 3 and differs from prefix, or
        // when prefix has at least two characters and the top entry is primary or the facade
        // reports no suggestion needed; the Composition receives the negation of this value.
        boolean correctionNeeded = false;
        if (firstWordNormal != null && !firstWordNormal.equals(prefix)) {
            correctionNeeded = true;
        } else if (prefix.length() > 1 && (topWordValid || !dictionaryFacade.isSuggestionNeeded(prefix, input.isFirstCharCapitalized()))) {
            correctionNeeded = true;
        }
        boolean autoCommit = false;
        // The decision is left to results.shouldAutoCommit only when every condition holds; a top
        // entry with flag 7, digits, apostrophes-only input or too-long input each force false.
        if (settings.isAutoCorrectionEnabled()
                && correctionNeeded
                && input.isComposingWord()
                && !results.isEmpty()
                && !input.hasDigits()
                && !input.isOnlyApostrophes()
                && !input.isTooLong()
                && dictionaryFacade.isAutoCorrectionOn()
                && !topIsSeparator) {
            autoCommit = results.shouldAutoCommit();
        }

        ArrayList<Composition.SuggestedWord> words = ResultsConverter.toList(results);
        int size = words.size();
        boolean isFirstCap = input.isFirstCharCapitalized() || input.getCapsMode() == 5 || input.getCapsMode() == 1;
        boolean isAllCap = input.isAllUpperCase() || input.getCapsMode() == 7 || input.getCapsMode() == 3;
        // A non-zero suffixLen forces formatting even without capitals, and the formatter receives
        // the apostrophe count.
        if (isFirstCap || isAllCap || suffixLen != 0) {
            for (int i = 0;i < size;i++) {
                words.set(i, SuggestionFormatter.formatSuggestion(words.get(i), dictionaryFacade.getLocale(), isAllCap, isFirstCap, suffixLen));
            }
        }
        // The typed word is put first with score Integer.MAX_VALUE and capitalized to match, e.g.
        // "abc" becomes "Abc" under first-letter caps; an empty typed word adds nothing.
        if (!TextUtils.isEmpty(typedWord)) {
            String typedWordCapitalized = typedWord;
            if (isFirstCap) {
                typedWordCapitalized = typedWord.substring(0, 1).toUpperCase() + typedWord.substring(1);
            } else if (isAllCap) {
                typedWordCapitalized = typedWord.toUpperCase();
            }
            words.add(0, new Composition.SuggestedWord(typedWordCapitalized, "", Integer.MAX_VALUE, 0, Dictionary.DICTIONARY_USER_TYPED, -1, -1));
        }
        // Because the typed entry scores Integer.MAX_VALUE, a lower-scored later copy of the same
        // string is the one removed.
        removeDuplicateWords(words);
        // When the primary top word matches the typed word ignoring case, auto-commit is on and
        // two or more entries remain, the entries at index 0 and 1 trade places.
        if (topWordValid && autoCommit && typedWord.equalsIgnoreCase(suggestionForTopWord) && words.size() > 1) {
            Composition.SuggestedWord temp = words.get(0);
            words.set(0, words.get(1));
            words.set(1, temp);
        }
        return new Composition(words, !correctionNeeded, autoCommit, false, false, !input.isComposingWord(), mode);
    }

    /**
     * Removes entries whose word repeats an earlier one, keeping the higher score and, on a tie,
     * the later entry. Entries before i never repeat each other, so at most one earlier match
     * exists, and after a removal i steps back to the shifted entry. Example: [a:5, b:3, a:7]
     * becomes [b:3, a:7].
     */
    public static void removeDuplicateWords(ArrayList<Composition.SuggestedWord> suggestedWords) {
        if (suggestedWords.size() <= 1) {
            return;
        }
        int i = 1;
        while (i < suggestedWords.size()) {
            Composition.SuggestedWord word2 = suggestedWords.get(i);
            int j;
            for (j = 0; j < i; j++) {
                Composition.SuggestedWord word1 = suggestedWords.get(j);
                if (word2.word.equals(word1.word)) {
                    // keep the higher scored duplicate
                    if (word2.score < word1.score) {
                        j = i;
                    }
                    suggestedWords.remove(j);
                    i--;
                    break;
                }
            }
            i++;
        }
    }

    /**
     * Records word as lastCommitted, then, only when the facade gives it a positive frequency,
     * adds it to history stamped in seconds and clears it from the blocking dictionary. Returns
     * true even if either dictionary is missing; an empty word returns false and leaves
     * lastCommitted unchanged.
     */
    @Override
    public boolean addToDictionary(String mainWord, DictionaryGroup group, String word, int entryType, TypedWord typedWord) {
        if (TextUtils.isEmpty(word)) {
            return false;
        }

        lastCommitted = word;
        if (dictionaryFacade.getWordFrequency(word) <= 0) {
            return false;
        }

        HistoryDictionary historyDictionary = (HistoryDictionary) dictionaryFacade.getDictionary("history");
        if (historyDictionary != null) {
            historyDictionary.addWord(group.getDefaultDictionary(), word, true, (int) (System.currentTimeMillis() / 1000), 1);
        }

        ExpandableDictionary blockingDictionary = (BlockingDictionary) dictionaryFacade.getDictionary("blocking");
        if (blockingDictionary != null) {
            blockingDictionary.removeWord(word);
        }
        return true;
    }

    @Override
    public boolean isReady() {
        PersonalDictionary userDictionary = (PersonalDictionary) dictionaryFacade.getDictionary("user");
        // Not ready until the user dictionary exists and isLoaded() returns true.
        return userDictionary != null && userDictionary.isLoaded();
    }

    /**
     * Both hooks do nothing here, and neither LanguageSuggester nor PlainSuggester overrides them.
     */
    @Override
    public void loadDictionary(Locale locale, ServiceSettingChecker settingChecker) {
    }

    @Override
    public void onDestroy() {
    }

    /**
     * Ignores entry type 2 and empty words. A word equal to lastCommitted leaves history, and type
     * 3 also adds it to the blocking dictionary stamped in seconds, so addToDictionary of "hello"
     * followed by this call with "hello" and type 3 does both.
     */
    @Override
    public void updateEntry(String mainWord, DictionaryGroup group, String word, int entryType, TypedWord typedWord) {
        if (entryType != 2 && !TextUtils.isEmpty(word)) {
            if (word.equals(lastCommitted)) {
                ExpandableDictionary historyDictionary = (HistoryDictionary) dictionaryFacade.getDictionary("history");
                if (historyDictionary != null) {
                    historyDictionary.removeWord(word);
                }
            }

            if (entryType == 3) {
                BlockingDictionary blockingDictionary = (BlockingDictionary) dictionaryFacade.getDictionary("blocking");
                if (blockingDictionary != null) {
                    blockingDictionary.addBlockedWord(group.getDefaultDictionary(), word, true, (int) (System.currentTimeMillis() / 1000), 1);
                }
            }
        }
    }

    @Override
    public Composition getSuggestions(WordComposer input, DictionaryProvider dictionaryProvider, DictionaryGroup dictionaryGroup, ProximityInfo proximityInfo, int[] wordCoordinates, int configMode, int suggestionMode) {
        // input.isEmpty() selects the next-word path. Otherwise the typed-word path is used.
        if (input.isEmpty()) {
            return buildNextWordResults(input, dictionaryProvider, dictionaryGroup, proximityInfo, wordCoordinates, suggestionMode);
        }
        return buildTypedWordResults(input, dictionaryProvider, dictionaryGroup, proximityInfo, wordCoordinates, suggestionMode);
    }

    /**
     * Nothing happens when the user dictionary is absent.
     */
    @Override
    public void replaceWord(String oldWord, String newWord) {
        PersonalDictionary userDictionary = (PersonalDictionary) dictionaryFacade.getDictionary("user");
        if (userDictionary != null) {
            userDictionary.replaceWord(oldWord, newWord);
        }
    }

    /**
     * This and the methods below pass straight to the facade with no checks of their own.
     */
    @Override
    public void addEntry(String mainWord, String word) {
        dictionaryFacade.addEntry(mainWord, word);
    }

    @Override
    public void setLocale(Locale newConfig) {
        dictionaryFacade.setLocale(newConfig);
    }

    @Override
    public String getName() {
        return dictionaryFacade.getName();
    }

    @Override
    public boolean isValidWord(String word) {
        return dictionaryFacade.isValidWord(word);
    }

    @Override
    public boolean containsWord(String word) {
        return dictionaryFacade.containsWord(word);
    }

    @Override
    public void removeWord(String word) {
        dictionaryFacade.removeWord(word);
    }

    /**
     * Called only on the typed-word path, which passes the apostrophe-trimmed composer and
     * suggestion mode 0.
     */
    abstract protected SuggestionCollector createSuggestionCollector(TypedWord typedWord, DictionaryProvider dataSource, DictionaryGroup group, ProximityInfo proximityInfo, InputParams inputParams, int suggestionMode);

    /**
     * Called only on the next-word path, with suggestion mode 0 and a fresh InputParams holding
     * the block-offensive setting and coordinates.
     */
    abstract protected SuggestionResults fetchSuggestions(WordComposer input, DictionaryProvider provider, DictionaryGroup group, ProximityInfo proximityInfo, InputParams inputParams, int suggestionMode);

}
