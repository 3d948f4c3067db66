/*
 * Publishes whether a theme can be applied, must be unlocked or has been applied. Unlocks are
 * stored as a flag under key and the theme id, and applyWithStatus also accepts the flag under
 * altKey. applyWithStatus leaves an APPLIED status alone, while setApplyStatus, unlock and
 * markApplied always overwrite it.
 */
package ads.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.manager.PreferenceHelper
import app.wallpaper.UnlockState
import store.products.Subscribes

class ThemeApplyViewModel : ViewModel() {
    private val applyStatusData = MutableLiveData<UnlockState>()
    val applyStatus: LiveData<UnlockState> = applyStatusData

    private var firstApply: Boolean = false

    /**
     * Without a subscription, both key and altKey must be non-empty, or the theme counts as
     * locked.
     */
    private fun checkUnlockedStatus(key: String?, altKey: String?): Boolean {
        return if (Subscribes.isSubscribed()) {
            true
        } else if (key.isNullOrEmpty() || altKey.isNullOrEmpty()) {
            false
        } else {
            PreferenceHelper.getBoolean(key, altKey)
        }
    }

    fun applyWithStatus(key: String?, altKey: String?, id: Int, hasUnlock: Boolean) {
        if (applyStatusData.value == UnlockState.APPLIED) return

        if (hasUnlock) {
            // The id-based flag written by unlock is checked before the altKey flag.
            if (checkUnlockedStatus(key, id.toString())) {
                applyStatusData.value = UnlockState.APPLY
            } else if (checkUnlockedStatus(key, altKey)) {
                applyStatusData.value = UnlockState.APPLY
            } else {
                applyStatusData.value = UnlockState.UNLOCK
            }
        } else {
            applyStatusData.value = UnlockState.APPLY
        }
    }

    fun markApplied() {
        // True only when no status was published before this call.
        firstApply = applyStatusData.value == null
        applyStatusData.value = UnlockState.APPLIED
    }

    fun unlock(key: String?, id: Int) {
        if (key.isNullOrEmpty()) return
        PreferenceHelper.putBoolean(key, id.toString(), true)
        applyStatusData.value = UnlockState.APPLY
    }

    fun isFirstApply(): Boolean = firstApply

    fun setApplyStatus(status: UnlockState) {
        applyStatusData.value = status
    }
}
