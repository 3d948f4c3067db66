/*
 * Holds the state of a detail page whose apply action may be locked, plus whether an ad is shown.
 * initPageState picks UNLOCK or APPLY from the subscription and a stored boolean flag, and unlock
 * stores that flag and switches to APPLY. onStop arms a flag after which each onStart re-posts a
 * true showAd, so observers receive it again.
 */
package com.bralerix.shader.model

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.manager.PreferenceHelper
import app.wallpaper.UnlockState
import store.products.Subscribes

class DinosaurDetailViewModel : ViewModel() {

    /**
     * False until the first onStop, so the first onStart never re-posts showAd.
     */
    private var mIsEnableRefreshAd = false

    private val _applyStatus = MutableLiveData<UnlockState>()
    val applyStatus: LiveData<UnlockState> = _applyStatus

    private val _showAd = MutableLiveData<Boolean>()
    val showAd: LiveData<Boolean> = _showAd

    init {
        // If is not subscribed, show ad.
        _showAd.value = !Subscribes.getSubscribed()
    }

    private fun checkUnlockedStatus(
        sp: String?,
        spKey: String?,
    ): Boolean {
        // Subscribers have everything unlocked
        if (Subscribes.getSubscribed()) {
            return true
        }

        // Without both a file name and a key there is no flag to read, so the item stays locked.
        return if (sp.isNullOrEmpty() || spKey.isNullOrEmpty()) {
            false
        } else {
            PreferenceHelper.getBoolean(sp, spKey)
        }
    }

    fun initPageState(
        sp: String?,
        spKey: String?,
        isNeedLocked: Boolean,
    ) {
        // Example: lock needed, not subscribed and flag false gives UNLOCK; when no lock is needed
        // the check is skipped and the result is APPLY.
        _applyStatus.value =
            when (isNeedLocked && !checkUnlockedStatus(sp, spKey)) {
                true -> UnlockState.UNLOCK
                false -> UnlockState.APPLY
            }
    }

    fun onStart() {
        if (mIsEnableRefreshAd && showAd.value == true) {
            _showAd.value = true
        }
    }

    fun onStop() {
        if (!mIsEnableRefreshAd) {
            mIsEnableRefreshAd = true
        }
    }

    fun unlock(
        sp: String?,
        spKey: String?,
    ) {
        if (sp.isNullOrEmpty() || spKey.isNullOrEmpty()) {
            return
        }
        PreferenceHelper.putBoolean(sp, spKey, true)
        _applyStatus.value = UnlockState.APPLY
    }
}
