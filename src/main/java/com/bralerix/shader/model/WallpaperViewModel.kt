/*
 * Tracks whether a wallpaper identified by name and language can be applied or needs unlocking,
 * and whether ads are shown. initPageState reads a saved unlock record, and unlock writes that
 * same record and moves the status to APPLY. A subscription bypasses the record entirely.
 */
package com.bralerix.shader.model

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.manager.PreferenceHelper
import app.wallpaper.UnlockState
import store.products.Subscribes

class WallpaperViewModel : ViewModel() {
    private val _applyStatus = MutableLiveData<UnlockState>()

    val applyStatus: LiveData<UnlockState> = _applyStatus

    private val _showAd = MutableLiveData<Boolean>()
    val showAd: LiveData<Boolean> = _showAd

    private var mIsEnableRefreshAd = false

    init {
        _showAd.value = !Subscribes.getSubscribed()
    }

    /**
     * Order matters: a subscription is checked first, so it unlocks even when the name or language
     * is empty.
     */
    private fun checkUnlockedStatus(name: String?, language: String?): Boolean {
        return when {
            Subscribes.getSubscribed() -> true
            name.isNullOrEmpty() || language.isNullOrEmpty() -> false
            else -> PreferenceHelper.getBoolean(name, language)
        }
    }

    /**
     * Passing false for shouldCheckLockState always gives APPLY. Passing true gives UNLOCK only
     * when checkUnlockedStatus is false.
     */
    fun initPageState(name: String?, language: String?, shouldCheckLockState: Boolean) {
        val status = if (shouldCheckLockState) checkUnlockedStatus(name, language) else true
        val lock = shouldCheckLockState && !status
        _applyStatus.value = if (lock) UnlockState.UNLOCK else UnlockState.APPLY
    }

    /**
     * Refreshes only after the first onStop, by setting showAd to true again when it already is
     * true, which notifies observers.
     */
    fun onStart() {
        if (mIsEnableRefreshAd) {
            if (showAd.value == true) {
                _showAd.value = true
            }
        }
    }

    fun onStop() {
        if (!mIsEnableRefreshAd) {
            mIsEnableRefreshAd = true
        }
    }

    /**
     * An empty name or language leaves both the saved record and the status unchanged.
     */
    fun unlock(name: String?, language: String?) {
        if (name.isNullOrEmpty() || language.isNullOrEmpty()) return
        PreferenceHelper.putBoolean(name, language, true)
        _applyStatus.value = UnlockState.APPLY
    }
}
