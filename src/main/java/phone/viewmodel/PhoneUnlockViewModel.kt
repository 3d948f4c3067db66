/*
 * Decides whether the page offers apply or unlock: wallpapers need unlocking unless the user is
 * subscribed or the key pair already holds a stored true flag, while other content is always
 * applicable; unlock stores that flag and switches the state to APPLY.
 */
package phone.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.manager.PreferenceHelper
import app.wallpaper.UnlockState
import store.products.Subscribes

class PhoneUnlockViewModel : ViewModel() {
    private val mutableApplyStatus = MutableLiveData<UnlockState>()
    val applyStatus: LiveData<UnlockState> = mutableApplyStatus

    private fun checkUnlockedStatus(firstKey: String?, secondKey: String?): Boolean {
        // A subscription overrides the keys; missing or empty keys count as locked.
        return if (Subscribes.subscribed) {
            true
        } else {
            if (firstKey.isNullOrEmpty() || secondKey.isNullOrEmpty()) {
                false
            } else {
                PreferenceHelper.getBoolean(firstKey, secondKey)
            }
        }
    }

    /**
     * No need unlock -> directly mark status as APPLY
     * Need unlock check storage -> mark status as APPLY/UNLOCK based on result
     */
    fun initPageState(firstKey: String?, secondKey: String?, isWallpaper: Boolean) {
        if (isWallpaper){
            if (checkUnlockedStatus(firstKey, secondKey)) {
                mutableApplyStatus.value = UnlockState.APPLY
            } else {
                mutableApplyStatus.value = UnlockState.UNLOCK
            }
        }else{
            mutableApplyStatus.value = UnlockState.APPLY
        }
    }

    fun unlock(keyOne: String, keyTwo: String) {
        // Stored before the state change, so a later initPageState with the same keys reports
        // APPLY.
        PreferenceHelper.putBoolean(keyOne, keyTwo, true)
        mutableApplyStatus.value = UnlockState.APPLY
    }
}
