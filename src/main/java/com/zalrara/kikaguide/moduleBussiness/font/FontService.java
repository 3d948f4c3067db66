package com.zalrara.kikaguide.moduleBussiness.font;

import android.content.Context;

import com.zalrara.kikaguide.moduleBussiness.ModuleService;
import android.content.SharedPreferences;

import com.zalrara.kikaguide.moduleBussiness.font.model.FontList;

import callback.Listener;

/**
 * The font module's service: its settings, kept in its own preferences, and the server's font list.
 */
public class FontService extends ModuleService {

    public FontService(Context context) {
        super(context, "kika_font");
    }

    public void removeMultiKeys(String... keys) {
        SharedPreferences.Editor editor = prefs.edit();
        for (String key : keys) {
            editor.remove(key);
        }
        editor.apply();
    }

    /**
     * Asks the backend for its font list; the answer comes on the main thread.
     */
    public void queryFontsFromServer(final Listener<FontList> listener) {
        fetch("font/list", FontList::fromJson, listener);
    }
}
