/*
 * Tracks, for a 3D item identified by one key, whether it can be applied or needs unlocking, and
 * whether ads are shown. The subscription state is read at construction and read again in each
 * onStart. Becoming subscribed hides ads and lifts UNLOCK. reward unlocks for free and unlock
 * spends gems unless the user is subscribed. Both save the key as both preference arguments, the
 * same pair initPageState reads.
 */
package com.bralerix.shader.model

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.manager.PreferenceHelper
import app.wallpaper.UnlockState
import gems.GemBalanceImpl
import store.products.Subscribes

class ThreeDViewModel : ViewModel() {
    private val _applyStatus = MutableLiveData<UnlockState>()

    val applyStatus: LiveData<UnlockState> = _applyStatus

    private val _showAd = MutableLiveData<Boolean>()
    val showAd: LiveData<Boolean> = _showAd

    private var mIsEnableRefreshAd = false
    private var isVipUser = false

    init {
        isVipUser = Subscribes.getSubscribed()
        _showAd.value = !isVipUser
    }

    fun initPageState(key: String?) {
        // A missing or blank key counts as unlocked
        val isUnLocked = if (key.isNullOrBlank()) {
            true
        } else {
            // The key is used as both arguments, matching what reward and unlock write.
            PreferenceHelper.getBoolean(key, key)
        }
        if (isVipUser || isUnLocked) {
           _applyStatus.value = UnlockState.APPLY
        } else {
            _applyStatus.value = UnlockState.UNLOCK
        }
    }

    /**
     * Example: the cached state was unsubscribed and now the user is subscribed, so showAd becomes
     * false and UNLOCK becomes APPLY. If a subscription lapses, ads return but the status is not
     * relocked. With no change, after the first onStop, non-subscribers get showAd true again.
     */
    fun onStart() {
        val oldVipStatus = isVipUser
        val newVipStatus = Subscribes.getSubscribed()
        if (oldVipStatus != newVipStatus) {
            isVipUser = newVipStatus
            _showAd.value = !isVipUser
            if (isVipUser && applyStatus.value == UnlockState.UNLOCK) {
                _applyStatus.value = UnlockState.APPLY
            }
        } else {
            if (mIsEnableRefreshAd) {
                if (!isVipUser) {
                    _showAd.value = true
                }
            }
        }
    }

    fun onStop() {
        if (!mIsEnableRefreshAd) {
            mIsEnableRefreshAd = true
        }
    }

    fun reward(key: String?) {
        if (key.isNullOrEmpty()) return
        PreferenceHelper.putBoolean(key, key, true)
        _applyStatus.value = UnlockState.APPLY
    }

    /**
     * The subscription is read fresh here and not taken from isVipUser; gems are spent only when
     * it is off, before the unlock is saved.
     */
    fun unlock(key: String?, gems: Int) {
        if (key.isNullOrEmpty()) return
        if (!Subscribes.getSubscribed()) {
            GemBalanceImpl.instance.spend(gems)
        }
        PreferenceHelper.putBoolean(key, key, true)
        _applyStatus.value = UnlockState.APPLY
    }
}
