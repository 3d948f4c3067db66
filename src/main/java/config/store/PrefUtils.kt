/*
 * Reads and writes the default SharedPreferences. The static calls find them through
 * AppContextHolder; the top-level functions use a given Context. Single writes go through apply,
 * so the value is visible at once and reaches disk in the background. save batches many writes
 * into one editor, and lists are kept as JSON strings via LoganSquare.
 */
package config.store

import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager
import com.bluelinelabs.logansquare.LoganSquare
import com.bralerix.application.AppContextHolder

/**
 * The app's default SharedPreferences (the ones the settings screens use), by key.
 */
object PrefUtils {

    private val prefs: SharedPreferences
        get() = prefs(AppContextHolder.getInstance().context)

    internal fun prefs(context: Context): SharedPreferences =
        PreferenceManager.getDefaultSharedPreferences(context)

    @JvmStatic fun contains(key: String): Boolean = prefs.contains(key)
    @JvmStatic fun containsKey(key: String): Boolean = prefs.contains(key)

    /**
     * Reading a key stored under another type throws ClassCastException; for example, getInt on a
     * key written by putLong throws.
     */
    @JvmStatic fun getBoolean(key: String, defaultValue: Boolean): Boolean = prefs.getBoolean(key, defaultValue)
    @JvmStatic fun getBoolean(key: String): Boolean = getBoolean(key, false)
    @JvmStatic fun readBoolean(key: String): Boolean = getBoolean(key, false)

    @JvmStatic fun getInt(key: String, defaultValue: Int): Int = prefs.getInt(key, defaultValue)
    @JvmStatic fun getInt(key: String): Int = getInt(key, 0)
    @JvmStatic fun readInt(key: String): Int = getInt(key, 0)

    @JvmStatic fun getLong(key: String, defaultValue: Long): Long = prefs.getLong(key, defaultValue)
    @JvmStatic fun getFloat(key: String, defaultValue: Float): Float = prefs.getFloat(key, defaultValue)

    @JvmStatic fun getString(key: String, defaultValue: String): String = prefs.getString(key, defaultValue) ?: defaultValue
    @JvmStatic fun getString(key: String): String? = prefs.getString(key, null)
    @JvmStatic fun readString(key: String): String? = prefs.getString(key, null)
    /**
     * Unlike getString(key, defaultValue), this returns null when the default is null.
     */
    @JvmStatic fun getStringOrDefault(key: String, defaultValue: String?): String? = prefs.getString(key, defaultValue)

    @JvmStatic fun putBoolean(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()
    @JvmStatic fun putInt(key: String, value: Int) = prefs.edit().putInt(key, value).apply()
    @JvmStatic fun putLong(key: String, value: Long) = prefs.edit().putLong(key, value).apply()
    @JvmStatic fun putFloat(key: String, value: Float) = prefs.edit().putFloat(key, value).apply()
    @JvmStatic fun putString(key: String, value: String?) = prefs.edit().putString(key, value).apply()

    @JvmStatic fun remove(key: String) = prefs.edit().remove(key).apply()

    /** Writes every entry of the map; values other than Boolean, Int, Long and Float are stored as strings. */
    @JvmStatic
    fun save(values: Map<String, *>) {
        val editor = prefs.edit()
        for ((key, value) in values) {
            // A null value removes the key, so one map can mix writes and deletions in a single
            // apply. Types beyond the four become strings: a Double 1.5 is stored as "1.5", so
            // getFloat on it throws ClassCastException.
            when (value) {
                null -> editor.remove(key)
                is Boolean -> editor.putBoolean(key, value)
                is Int -> editor.putInt(key, value)
                is Long -> editor.putLong(key, value)
                is Float -> editor.putFloat(key, value)
                else -> editor.putString(key, value.toString())
            }
        }
        editor.apply()
    }

    /** The list stored as JSON under key, or null if none is stored or it can't be parsed. */
    @JvmStatic
    fun <T> loadList(clazz: Class<T>, key: String): List<T>? {
        // A missing key returns null before any parsing, and any exception from LoganSquare, such
        // as malformed JSON, also yields null.
        val json = getString(key) ?: return null
        return try {
            LoganSquare.parseList(json, clazz)
        } catch (e: Exception) {
            null
        }
    }

    @JvmStatic
    fun <T> saveList(list: List<T>?, clazz: Class<T>, key: String) {
        // A null list removes the key, so loadList then returns null.
        if (list == null) {
            remove(key)
            return
        }
        putString(key, LoganSquare.serialize(list, clazz))
    }
}

/** The value stored under key if it is a T, else null. */
fun <T> getPref(context: Context, key: String, clazz: Class<T>): T? {
    // Reads through getAll, so a type mismatch gives null instead of throwing. Class.isInstance is
    // false for primitive class objects, so pass a boxed class such as java.lang.Integer.
    val value = PrefUtils.prefs(context).all[key]
    return if (clazz.isInstance(value)) clazz.cast(value) else null
}

/** Stores a String, Boolean, Int, Long or Float value; commit writes at once, else in the background. */
fun <T> putPref(context: Context, key: String, value: T, commit: Boolean) {
    val editor = PrefUtils.prefs(context).edit()
    // A null value goes to putString, which SharedPreferences treats as removing the key.
    when (value) {
        is Boolean -> editor.putBoolean(key, value)
        is Int -> editor.putInt(key, value)
        is Long -> editor.putLong(key, value)
        is Float -> editor.putFloat(key, value)
        else -> editor.putString(key, value?.toString())
    }
    if (commit) editor.commit() else editor.apply()
}

fun removePref(context: Context, key: String) {
    PrefUtils.prefs(context).edit().remove(key).apply()
}
