/*
 * Implements KeyValueApi over a private SharedPreferences file named mmkv_default, fetched from
 * AppContextHolder on each access. Every write uses commit, so it runs synchronously and its
 * Boolean result says whether the change reached disk. Reads fall back to the caller's default,
 * and a key stored under another type throws ClassCastException.
 */
package config.store

import android.content.Context
import android.content.SharedPreferences
import com.bralerix.application.AppContextHolder

/**
 * KeyValueApi on SharedPreferences, for where MMKV's native library can't be loaded.
 */
class SharedPrefsStore : KeyValueApi {

    private val prefs: SharedPreferences
        get() = AppContextHolder.getInstance().context.getSharedPreferences("mmkv_default", Context.MODE_PRIVATE)

    /**
     * Copies the current key set into a new array; the result is never null here.
     */
    override fun allKeys(): Array<String>? = prefs.all.keys.toTypedArray()

    override fun contains(key: String?): Boolean = prefs.contains(key)

    override fun getBoolean(key: String?, defaultValue: Boolean): Boolean = prefs.getBoolean(key, defaultValue)

    override fun getFloat(key: String?, defaultValue: Float): Float = prefs.getFloat(key, defaultValue)

    override fun getInt(key: String?, defaultValue: Int): Int = prefs.getInt(key, defaultValue)

    override fun getLong(key: String?, defaultValue: Long): Long = prefs.getLong(key, defaultValue)

    override fun getString(key: String?, defValue: String): String = prefs.getString(key, defValue) ?: defValue

    override fun putBoolean(key: String?, value: Boolean): Boolean = prefs.edit().putBoolean(key, value).commit()

    override fun putFloat(key: String?, value: Float): Boolean = prefs.edit().putFloat(key, value).commit()

    override fun putInt(key: String?, value: Int): Boolean = prefs.edit().putInt(key, value).commit()

    override fun putLong(key: String?, value: Long): Boolean = prefs.edit().putLong(key, value).commit()

    /**
     * A null value removes the key, as SharedPreferences treats putString with null.
     */
    override fun putString(key: String?, value: String?): Boolean = prefs.edit().putString(key, value).commit()

    override fun remove(key: String?): Boolean = prefs.edit().remove(key).commit()
}
