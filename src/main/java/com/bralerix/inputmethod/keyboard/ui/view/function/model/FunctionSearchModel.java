/*
 * Keeps the keyboard search box's history as a JSON list in the settings, newest first and capped
 * at MAX_WORDS. Every change reads the whole list through getWords, edits it in memory and writes
 * all of it back.
 */
package com.bralerix.inputmethod.keyboard.ui.view.function.model;

import android.text.TextUtils;

import com.bralerix.inputmethod.keyboard.search.SearchWord;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import app.icon.KeyboardSettings;

/**
 * The search history of the keyboard's search box, newest first, kept in the settings as JSON.
 */
public class FunctionSearchModel {

    /**
     * With ten words already stored, adding a new one makes eleven, and the oldest (the last) is
     * dropped.
     */
    private static final int MAX_WORDS = 10;

    private final Gson gson = new Gson();

    public List<SearchWord> getWords() {
        String json = KeyboardSettings.getUserSearchWordSetting();
        // Empty or missing JSON, or JSON that parses to null, gives a new empty list.
        List<SearchWord> words = TextUtils.isEmpty(json) ? null
                : gson.fromJson(json, new TypeToken<List<SearchWord>>() {}.getType());
        return words != null ? words : new ArrayList<>();
    }

    /** A word searched again moves to the top. */
    public void addWord(String word) {
        List<SearchWord> words = getWords();
        // A word already in the list is removed first, so searching it again moves it to the top
        // without growing the list.
        removeFrom(words, word);
        words.add(0, new SearchWord(word, 1));
        if (words.size() > MAX_WORDS) {
            words.remove(words.size() - 1);
        }
        KeyboardSettings.setUserSearchWord(gson.toJson(words));
    }

    public void removeWord(SearchWord word) {
        List<SearchWord> words = getWords();
        removeFrom(words, word.getWord());
        KeyboardSettings.setUserSearchWord(gson.toJson(words));
    }

    private void removeFrom(List<SearchWord> words, String word) {
        // Walks backwards so that a removal does not shift entries not yet checked, and removes
        // every duplicate; word must not be null.
        for (int i = words.size() - 1; i >= 0; i--) {
            if (word.equals(words.get(i).getWord())) {
                words.remove(i);
            }
        }
    }
}
