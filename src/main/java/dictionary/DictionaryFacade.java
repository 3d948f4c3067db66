/*
 * Loads one language's ranked word list from assets into memory and keeps the user, history and
 * blocking dictionaries beside it, keyed by name. getDictionaryMap scans the list against the
 * typed prefix, allowing one letter from a neighbouring key. It returns separate main, history and
 * user candidate lists, which a SuggestionCollector merges in getLanguageResults or
 * getPlainResults. With nothing typed, getLanguageResults returns the language's common words
 * instead. setLocale replaces only the main list.
 */
package dictionary;

import android.content.Context;
import android.text.TextUtils;

import com.android.inputmethod.core.dictionary.internal.Dictionary;
import com.android.inputmethod.core.dictionary.internal.PersonalDictionary;
import com.android.inputmethod.keyboard.ProximityInfo;
import com.android.inputmethod.latin.WordComposer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import app.engine.DictionaryGroup;
import collector.SuggestionCollector;
import composition.Composition;
import config.store.Logger;
import params.InputParams;
import params.ScoreConfig;
import results.SuggestionResults;
import suggest.LanguageSuggester;
import userdict.BlockingDictionary;
import userdict.HistoryDictionary;

/**
 * The engines' dictionaries for one language: the main word list from the app's assets, the
 * user's words, the words typed before ("history") and the words turned down ("blocking").
 */
public class DictionaryFacade {

    /**
     * One shared tag marking suggestions taken from the main list.
     */
    private static final Dictionary MAIN = new Dictionary("main");

    private final Context context;
    /**
     * Lookups cast by name, so user, history and blocking must keep the types the constructor puts
     * in.
     */
    private final Map<String, Dictionary> dictionaries = new HashMap<>();
    /**
     * Insertion order is the file's order, so scans meet higher-scored words first.
     */
    private final Map<String, Integer> mainWords = new LinkedHashMap<>();
    private Locale locale;

    public DictionaryFacade(Context context, Locale locale) {
        this.context = context.getApplicationContext();
        // The user dictionary keeps the locale given here; setLocale doesn't rebuild it.
        dictionaries.put("user", new PersonalDictionary(this.context, locale));
        dictionaries.put("history", new HistoryDictionary());
        dictionaries.put("blocking", new BlockingDictionary());
        setLocale(locale);
    }

    /** Reads the language's main word list; the first word scores highest. */
    public void setLocale(Locale locale) {
        this.locale = locale;
        // Cleared first, so a language without a list leaves the map empty and isAutoCorrectionOn
        // false.
        mainWords.clear();
        String path = ThemeRepository.getInstance(context).findDictionary(locale, 9, 0);
        if (path == null) {
            return;
        }
        ArrayList<String> words = new ArrayList<>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(context.getAssets().open(path), "UTF-8"))) {
            String line;
            while ((line = in.readLine()) != null) {
                // Blank lines are skipped and words are trimmed; on a read error the words read so
                // far are still loaded.
                if (!TextUtils.isEmpty(line.trim())) {
                    words.add(line.trim());
                }
            }
        } catch (IOException e) {
            Logger.logError("dictionary read error", e);
        }
        for (int i = 0; i < words.size(); i++) {
            // Scores count down from the list size, so the, of, and get 3, 2, 1. A repeated word
            // keeps its first position but takes the later, lower score.
            mainWords.put(words.get(i), words.size() - i);
        }
    }

    public Locale getLocale() {
        return locale;
    }

    public String getName() {
        return locale.toString();
    }

    public Dictionary getDictionary(String name) {
        return dictionaries.get(name);
    }

    public void addEntry(String word, String shortcut) {
        ((PersonalDictionary) dictionaries.get("user")).add(word, shortcut);
    }

    public void removeWord(String word) {
        ((PersonalDictionary) dictionaries.get("user")).remove(word);
    }

    public boolean containsWord(String word) {
        return mainWords.containsKey(word) || ((PersonalDictionary) dictionaries.get("user")).getWords().containsKey(word);
    }

    /** In a dictionary as typed, or in lower case. */
    public boolean isValidWord(String word) {
        // Lower-casing follows the locale's rules, so The matches a listed the.
        return containsWord(word) || containsWord(word.toLowerCase(locale));
    }

    /** The typed word stands as it is (a valid word), so the strip offers it plainly. */
    public boolean isSuggestionNeeded(String word, boolean firstCapitalized) {
        return isValidWord(word);
    }

    /** Only with a main word list to correct from. */
    public boolean isAutoCorrectionOn() {
        return !mainWords.isEmpty();
    }

    public int getWordFrequency(String word) {
        // Only list entries written in lower case can match, and an unknown word gives 0.
        Integer frequency = mainWords.get(word.toLowerCase(locale));
        return frequency != null ? frequency : 0;
    }

    /**
     * The words that start like the typed one, by list. A letter typed on a key next to the right
     * one still matches, once, at a quarter of the score.
     */
    public Map<String, ArrayList<Composition.SuggestedWord>> getDictionaryMap(String typed, DictionaryGroup group,
            Map<Character, String> proximity, InputParams params, int mode) {
        HistoryDictionary history = (HistoryDictionary) dictionaries.get("history");
        BlockingDictionary blocking = (BlockingDictionary) dictionaries.get("blocking");
        Map<String, ArrayList<Composition.SuggestedWord>> lists = new HashMap<>();
        ArrayList<Composition.SuggestedWord> main = new ArrayList<>();
        ArrayList<Composition.SuggestedWord> learned = new ArrayList<>();
        ArrayList<Composition.SuggestedWord> user = new ArrayList<>();
        // Main-list keys are compared, as stored, with this lower-cased prefix.
        String prefix = typed.toLowerCase(locale);
        for (Map.Entry<String, Integer> entry : mainWords.entrySet()) {
            // With h among g's neighbours, typed tge gives one slip for the, so a score of 100
            // becomes 25. Typed th gives no slip and keeps 100.
            int slips = slips(prefix, entry.getKey(), proximity);
            // Two or more slips, or a blocked word, keeps the word out of every list.
            if (slips > 1 || blocking.contains(entry.getKey())) {
                continue;
            }
            int score = slips == 0 ? entry.getValue() : entry.getValue() / 4;
            main.add(word(entry.getKey(), score, prefix, MAIN));
            Integer count = history.getCounts().get(entry.getKey());
            if (count != null) {
                // Learned words come only from the main list, weighted by their history count:
                // score 25 with count 3 gives 75.
                learned.add(word(entry.getKey(), score * count, prefix, history));
            }
        }
        for (String word : ((PersonalDictionary) dictionaries.get("user")).getWords().keySet()) {
            // User words must match the prefix exactly. Their score, list size plus one, puts them
            // above every main-list score.
            if (slips(prefix, word.toLowerCase(locale), proximity) == 0 && !blocking.contains(word)) {
                user.add(word(word, mainWords.size() + 1, prefix, dictionaries.get("user")));
            }
        }
        lists.put("main", main);
        lists.put("history", learned);
        lists.put("user", user);
        return lists;
    }

    /** The common words of the language between words; while typing, the merged lists. */
    public SuggestionResults getLanguageResults(String typed, DictionaryGroup group, ProximityInfo proximityInfo,
            InputParams params, int mode) {
        if (TextUtils.isEmpty(typed)) {
            SuggestionResults results = new SuggestionResults(SuggestionCollector.ORDER_DEFAULT);
            ArrayList<String> common = LanguageSuggester.getCommonWords(locale.toString());
            // With nothing typed, five common words get scores 5 down to 1.
            for (int i = 0; i < common.size(); i++) {
                results.add(new Composition.SuggestedWord(common.get(i), "", common.size() - i, 1, MAIN, -1, -1));
            }
            return results;
        }
        // group is read here, so it must be non-null once text has been typed; without its own
        // config, the default weights apply.
        ScoreConfig config = group.getDefaultDictionary() != null ? group.getDefaultDictionary() : ScoreConfig.DEFAULT;
        return new SuggestionCollector(getDictionaryMap(typed, group, proximityInfo.getNeighbours(), params, mode), null,
                config.getWeights()).collectAll();
    }

    public SuggestionResults getPlainResults(WordComposer input, String locale, ProximityInfo proximityInfo, boolean blockOffensive,
            int[] coordinates) {
        return new SuggestionCollector(getDictionaryMap(input.getTypedWord(), null, proximityInfo.getNeighbours(),
                new InputParams(blockOffensive, coordinates), 0), null, ScoreConfig.DEFAULT.getWeights()).collectAll();
    }

    private Composition.SuggestedWord word(String word, int score, String typed, Dictionary dictionary) {
        Composition.SuggestedWord suggested = new Composition.SuggestedWord(word, "", score, 1, dictionary, -1, -1);
        // Marks the candidate equal to the lower-cased typed text.
        suggested.isPrimary = word.equals(typed);
        return suggested;
    }

    /** How many typed letters sit on a neighbouring key; 2 stands for any that match not at all. */
    private static int slips(String typed, String word, Map<Character, String> proximity) {
        // A word shorter than the typed text can't start with it.
        if (word.length() < typed.length()) {
            return 2;
        }
        int slips = 0;
        // Stops as soon as two slips are counted. Empty typed text gives 0 for every word, so
        // every word matches.
        for (int i = 0; i < typed.length() && slips < 2; i++) {
            char c = typed.charAt(i);
            char w = word.charAt(i);
            if (c != w) {
                String near = proximity.get(c);
                // A letter with no proximity entry, or whose neighbours lack the word's letter,
                // counts as 2.
                slips += near != null && near.indexOf(w) >= 0 ? 1 : 2;
            }
        }
        return slips;
    }
}
