/*
 * Exposes the key-value API as static functions that pass each call straight to one store
 * instance, whose return values reach the caller unchanged.
 */
package config.store

/**
 * Static entry points for Java callers, all backed by one MmkvStore (SharedPrefsStore where MMKV
 * can't be opened), so failures come back as defaults or false.
 */
object KeyValueStore {

    /**
     * The store is chosen once, when this object is first used; if MMKV can't be opened then,
     * SharedPrefsStore is used for the rest of the process even if MMKV opens later.
     */
    private val store: KeyValueApi = if (MmkvHolder.getMmkv() != null) MmkvStore() else SharedPrefsStore()

    @JvmStatic fun allKeys() = store.allKeys()
    @JvmStatic fun containsKey(key: String) = store.contains(key)
    @JvmStatic fun getBoolean(key: String?, defaultValue: Boolean) = store.getBoolean(key, defaultValue)
    @JvmStatic fun getFloat(key: String?, defaultValue: Float) = store.getFloat(key, defaultValue)
    @JvmStatic fun getInt(key: String?, defaultValue: Int) = store.getInt(key, defaultValue)
    @JvmStatic fun getLong(key: String?, defaultValue: Long) = store.getLong(key, defaultValue)
    @JvmStatic fun getString(key: String?, defValue: String) = store.getString(key, defValue)
    @JvmStatic fun putBoolean(key: String?, value: Boolean) = store.putBoolean(key, value)
    @JvmStatic fun putFloat(key: String?, value: Float) = store.putFloat(key, value)
    @JvmStatic fun putInt(key: String?, value: Int) = store.putInt(key, value)
    @JvmStatic fun putLong(key: String?, value: Long) = store.putLong(key, value)
    @JvmStatic fun putString(key: String?, value: String?) = store.putString(key, value)
    @JvmStatic fun remove(key: String?) = store.remove(key)
}
