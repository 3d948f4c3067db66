/*
 * Publishes whether content is locked, ready to apply or applied. initPageState picks UNLOCK or
 * APPLY from the subscription and stored flags, unlock stores a flag and switches to APPLY, and
 * markApplied sets APPLIED, which initPageState then leaves untouched.
 */
package ads.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.manager.PreferenceHelper
import app.wallpaper.UnlockState
import store.products.Subscribes

class ContentApplyViewModel : ViewModel() {
    private val applyStatusData = MutableLiveData<UnlockState>()
    val applyStatus: LiveData<UnlockState> = applyStatusData

    private var firstApply: Boolean = false

    /**
     * A subscription wins outright; otherwise the "chat" flag for key is used, and the altKey flag
     * is consulted only when that one is false. A null or empty key without a subscription means
     * locked.
     */
    private fun checkUnlockedStatus(key: String?, altKey: String?): Boolean {
        return if (Subscribes.isSubscribed()) {
            true
        } else if (!key.isNullOrEmpty()) {
            val phByChat = PreferenceHelper.getBoolean(key, "chat")
            if (!phByChat && altKey != null) {
                val unlocked = PreferenceHelper.getBoolean(key, altKey)
                // An unlock found under altKey is also stored under "chat"
                if (unlocked) {
                    PreferenceHelper.putBoolean(key, "chat", true)
                }
                unlocked
            } else {
                phByChat
            }
        } else {
            false
        }
    }

    fun markApplied() {
        // True only when nothing was published before, for example when applying straight away
        // without initPageState.
        firstApply = applyStatusData.value == null
        applyStatusData.value = UnlockState.APPLIED
    }

    fun initPageState(key: String?, altKey: String?, hasUnlock: Boolean) {
        if (applyStatusData.value == UnlockState.APPLIED) return

        // Content with hasUnlock false needs no unlock and always gets APPLY.
        val unlocked = if (hasUnlock) checkUnlockedStatus(key, altKey) else true
        applyStatusData.value = if (unlocked) UnlockState.APPLY else UnlockState.UNLOCK
    }

    fun unlock(key: String?, altKey: String?) {
        if (key.isNullOrEmpty() || altKey.isNullOrEmpty()) return
        PreferenceHelper.putBoolean(key, altKey, true)
        applyStatusData.value = UnlockState.APPLY
    }

    fun isFirstApply(): Boolean = firstApply
}
