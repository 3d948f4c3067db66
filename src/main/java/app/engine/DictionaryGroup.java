/*
 * Maps names to ScoreConfig entries, with a fixed fallback for names not stored. The locale
 * constructor leaves the fallback null, and the ScoreConfig constructor leaves the locale null. So
 * getDictionary on an unknown name returns null or that fallback.
 */
package app.engine;

import android.text.TextUtils;

import params.ScoreConfig;

import java.util.HashMap;
import java.util.Map;

public class DictionaryGroup {
    public final String locale;
    public final Map<String, ScoreConfig> entries = new HashMap<>();
    private final ScoreConfig defaultDictionary;

    public DictionaryGroup(String locale) {
        this.locale = locale;
        defaultDictionary = null;
    }

    public DictionaryGroup(ScoreConfig dictionary) {
        this.defaultDictionary = dictionary;
        this.locale = null;
    }

    public DictionaryGroup addDictionary(String name, ScoreConfig dictionary) {
        // Null or empty names and null dictionaries are dropped. A repeated name replaces its
        // earlier entry. Returns this so calls can be chained.
        if (!TextUtils.isEmpty(name) && dictionary != null) entries.put(name, dictionary);

        return this;
    }

    public ScoreConfig getDictionary(String name) {
        if (entries.containsKey(name)) {
            return entries.get(name);
        }

        return defaultDictionary;
    }

    public ScoreConfig getDefaultDictionary() {
        return defaultDictionary;
    }
}
