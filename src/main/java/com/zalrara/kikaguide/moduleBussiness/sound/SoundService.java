package com.zalrara.kikaguide.moduleBussiness.sound;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The key-sound module's service: its settings, kept in its own preferences.
 */
public class SoundService {

    private final SharedPreferences prefs;

    public SoundService(Context context) {
        prefs = context.getSharedPreferences("kika_sound", Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void setString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void setBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }
}
