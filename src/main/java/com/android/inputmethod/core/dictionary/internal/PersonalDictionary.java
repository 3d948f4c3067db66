/*
 * Mirrors the system user dictionary in memory. The constructor reads every word with its shortcut
 * once. add, remove and replaceWord write to the provider first and then update the map, so
 * getWords shows the initial load plus this instance's own edits. Changes made elsewhere after
 * construction are not seen.
 */
package com.android.inputmethod.core.dictionary.internal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.UserDictionary;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The user's own words from the system's user dictionary (the list the settings show), each with
 * the shortcut that types it (or null).
 */
public class PersonalDictionary extends Dictionary {

    private final Context context;
    private final Locale locale;
    private final Map<String, String> words = new LinkedHashMap<>();
    private boolean loaded;

    public PersonalDictionary(Context context, Locale locale) {
        super("user");
        this.context = context;
        this.locale = locale;
        // No selection is given, so words of every locale are read, not only this dictionary's
        // locale; column 0 is the word and column 1 the shortcut.
        Cursor cursor = context.getContentResolver().query(UserDictionary.Words.CONTENT_URI,
                new String[]{UserDictionary.Words.WORD, UserDictionary.Words.SHORTCUT}, null, null, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    // A word stored twice keeps the shortcut of the last row read, as put
                    // replaces.
                    words.put(cursor.getString(0), cursor.getString(1));
                }
                // Set only after all rows are read; a null cursor leaves it false and the map
                // empty.
                loaded = true;
            } finally {
                cursor.close();
            }
        }
    }

    public void add(String word, String shortcut) {
        // Every added word gets frequency 250 and this dictionary's locale.
        UserDictionary.Words.addWord(context, word, 250, shortcut, locale);
        words.put(word, shortcut);
    }

    public void remove(String word) {
        // Deletes every row with this word, whatever its locale.
        context.getContentResolver().delete(UserDictionary.Words.CONTENT_URI, UserDictionary.Words.WORD + "=?",
                new String[]{word});
        words.remove(word);
    }

    public Map<String, String> getWords() {
        return words;
    }

    /** The word takes oldWord's place, with its shortcut. */
    public void replaceWord(String oldWord, String newWord) {
        ContentValues values = new ContentValues();
        values.put(UserDictionary.Words.WORD, newWord);
        context.getContentResolver().update(UserDictionary.Words.CONTENT_URI, values, UserDictionary.Words.WORD + "=?",
                new String[]{oldWord});
        // The provider is updated in any case, but the map renames only a word it already holds.
        if (words.containsKey(oldWord)) {
            words.put(newWord, words.remove(oldWord));
        }
    }

    /** The system's user dictionary could be read. */
    public boolean isLoaded() {
        return loaded;
    }
}
