/*
 * Implements the key-value API on the shared MMKV instance from MmkvHolder, wrapping every call so
 * that an unopened MMKV or a thrown error becomes a default value. Reads return the caller's
 * default, writes return false, and allKeys returns null in those cases.
 */
package config.store

import com.tencent.mmkv.MMKV

class MmkvStore : KeyValueApi {

    /**
     * The backing field is never assigned here, so each access asks MmkvHolder, which hands back
     * its cached instance or null.
     */
    private var mmkv: MMKV? = null
        get() = field ?: MmkvHolder.getMmkv()

    override fun allKeys(): Array<String>? = try {
        mmkv?.allKeys()
    } catch (e: Throwable) {
        null
    }

    override fun contains(key: String?): Boolean = try {
        mmkv?.containsKey(key) == true
    } catch (e: Throwable) {
        false
    }

    override fun getBoolean(key: String?, defaultValue: Boolean): Boolean = try {
        // A null instance falls through the Elvis to the default, as does a null result from the
        // decode call.
        mmkv?.decodeBool(key, defaultValue) ?: defaultValue
    } catch (e: Throwable) {
        defaultValue
    }

    override fun getFloat(key: String?, defaultValue: Float): Float = try {
        mmkv?.decodeFloat(key, defaultValue) ?: defaultValue
    } catch (e: Throwable) {
        defaultValue
    }

    override fun getInt(key: String?, defaultValue: Int): Int = try {
        mmkv?.decodeInt(key, defaultValue) ?: defaultValue
    } catch (e: Throwable) {
        defaultValue
    }

    override fun getLong(key: String?, defaultValue: Long): Long = try {
        mmkv?.decodeLong(key, defaultValue) ?: defaultValue
    } catch (e: Throwable) {
        defaultValue
    }

    override fun getString(key: String?, defValue: String): String = try {
        mmkv?.decodeString(key, defValue) ?: defValue
    } catch (e: Throwable) {
        defValue
    }

    override fun putBoolean(key: String?, value: Boolean): Boolean = try {
        // True only when encode itself reports success; an unopened instance yields null, which
        // compares unequal to true.
        mmkv?.encode(key, value) == true
    } catch (e: Throwable) {
        false
    }

    override fun putFloat(key: String?, value: Float): Boolean = try {
        mmkv?.encode(key, value) == true
    } catch (e: Throwable) {
        false
    }

    override fun putInt(key: String?, value: Int): Boolean = try {
        mmkv?.encode(key, value) == true
    } catch (e: Throwable) {
        false
    }

    override fun putLong(key: String?, value: Long): Boolean = try {
        mmkv?.encode(key, value) == true
    } catch (e: Throwable) {
        false
    }

    override fun putString(key: String?, value: String?): Boolean = try {
        mmkv?.encode(key, value) == true
    } catch (e: Throwable) {
        false
    }

    override fun remove(key: String?): Boolean = try {
        // The result does not report whether the key existed, and it is true even when no MMKV
        // instance is available, since the safe call then does nothing.
        mmkv?.removeValueForKey(key)
        true
    } catch (e: Throwable) {
        false
    }
}
