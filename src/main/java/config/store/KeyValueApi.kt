/*
 * Declares typed reads that fall back to the caller's default, writes and removal that report a
 * Boolean result, and a listing of all keys. Key arguments are nullable; getString's default and
 * result are non-null.
 */
package config.store

/**
 * A typed key-value store. MmkvStore backs it with MMKV, SharedPrefsStore with SharedPreferences.
 */
interface KeyValueApi {
    fun allKeys(): Array<String>?
    fun contains(key: String?): Boolean
    fun getBoolean(key: String?, defaultValue: Boolean): Boolean
    fun getFloat(key: String?, defaultValue: Float): Float
    fun getInt(key: String?, defaultValue: Int): Int
    fun getLong(key: String?, defaultValue: Long): Long
    fun getString(key: String?, defValue: String): String
    fun putBoolean(key: String?, value: Boolean): Boolean
    fun putFloat(key: String?, value: Float): Boolean
    fun putInt(key: String?, value: Int): Boolean
    fun putLong(key: String?, value: Long): Boolean
    fun putString(key: String?, value: String?): Boolean
    fun remove(key: String?): Boolean
}
