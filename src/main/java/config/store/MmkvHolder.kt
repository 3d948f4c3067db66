package config.store

import com.tencent.mmkv.MMKV

object MmkvHolder {

    private var mmkv: MMKV? = null

    // Lazily opens the default MMKV instance; returns null if that fails.
    @JvmStatic
    @Synchronized
    fun getMmkv(): MMKV? {
        return try {
            // A failed open leaves mmkv null, so the next call tries again.
            if (mmkv == null) mmkv = MMKV.defaultMMKV()
            mmkv
        } catch (e: Throwable) {
            null
        }
    }
}
