/*
 * Tracks, for one wallpaper given at construction, whether it can be applied or must first be
 * unlocked, and which image of its list is the current background. The init block sets the status,
 * image list and title. onPagerChange turns a page position into the current image URL.
 * updateUnlockStatus moves UNLOCK to APPLY, either through a subscription or by saving an unlock
 * record under the wallpaper's title and key, which checkUnlockedStatus later reads back.
 */
package com.bralerix.shader.model

import event.EventParams
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.manager.Analytics
import app.manager.PreferenceHelper
import app.wallpaper.UnlockState
import com.bralerix.model.Wallpaper
import store.products.Subscribes

class GalriLiaViewModel(private val wallpaper: Wallpaper?) : ViewModel() {

    private val _applyStatus = MutableLiveData<UnlockState>()

    private val _wallpaperName = MutableLiveData<String>()
    val wallpaperName: LiveData<String> = _wallpaperName

    private val _galriLiaImages = MutableLiveData<List<String>>()
    val galriLiaImages: LiveData<List<String>> = _galriLiaImages

    private val _currentBackgroundUrl = MutableLiveData<String>()
    val currentBackgroundUrl: LiveData<String> = _currentBackgroundUrl

    val applyStatus: LiveData<UnlockState> = _applyStatus

    // Lock type 1 needs an unlock unless the user is subscribed or has already unlocked it
    init {
        // isUnLocked is true when the wallpaper still needs unlocking, so true leads to UNLOCK; a
        // null wallpaper or lock gives APPLY.
        val lock = wallpaper?.lock
        val isUnLocked =
            wallpaper != null && lock != null && lock.type == 1 && !checkUnlockedStatus()
        _applyStatus.value = if (isUnLocked) UnlockState.UNLOCK else UnlockState.APPLY

        wallpaper?.content?.image_list?.let { _galriLiaImages.value = it }
        wallpaper?.title?.let {
            _wallpaperName.value = it
        }
    }

    /**
     * A subscription counts as unlocked before anything else is checked. Without one, a missing or
     * empty title or key counts as locked, and otherwise the boolean saved under the title and key
     * decides.
     */
    private fun checkUnlockedStatus(): Boolean {
        val name = wallpaper?.title
        val language = wallpaper?.key

        val isUnlocked: Boolean = when {
            Subscribes.getSubscribed() -> true
            name.isNullOrEmpty() || language.isNullOrEmpty() -> false
            else -> PreferenceHelper.getBoolean(name, language)
        }
        return isUnlocked
    }

    /**
     * The event name depends on isGems, and both events carry the title as "name" only when it is
     * non-null.
     */
    private fun reportUnlockWallpaper(isGems: Boolean) {
        if (isGems) {
            val builder = EventParams.EventParamsBuilder()
            wallpaper?.title?.let {
                builder.put("name", it)
            }
            Analytics.getInstance().logEventFiltered(
                "wallpaper_shuffle_coin_unlock",
                builder.build(),
                2
            )
        } else {
            val builder = EventParams.EventParamsBuilder()
            wallpaper?.title?.let {
                builder.put("name", it)
            }
            Analytics.getInstance().logEventFiltered(
                "wallpaper_shuffle_unlock",
                builder.build(),
                2
            )
        }
    }


    /**
     * Writes the same title and key record that checkUnlockedStatus reads, so a later view model
     * for this wallpaper starts in APPLY. With an empty title or key nothing is saved and the
     * status stays UNLOCK.
     */
    private fun unlockByGems() {
        val name = wallpaper?.title
        val language = wallpaper?.key

        if (name.isNullOrEmpty() || language.isNullOrEmpty()) return
        PreferenceHelper.putBoolean(name, language, true)
        _applyStatus.value = UnlockState.APPLY
    }


    /**
     * Repeats the init computation so the status can be refreshed after a subscription or a saved
     * unlock changes.
     */
    fun initPageState() {
        val lock = wallpaper?.lock
        val isUnLocked =
            wallpaper != null && lock != null && lock.type == 1 && !checkUnlockedStatus()
        _applyStatus.value = if (isUnLocked) UnlockState.UNLOCK else UnlockState.APPLY
    }

    /**
     * An out-of-range position or an image list that was never set leaves the current URL
     * unchanged; with three images, position 3 changes nothing.
     */
    fun onPagerChange(position: Int) {
        _galriLiaImages.value?.getOrNull(position)?.let {
            _currentBackgroundUrl.value = it
        }
    }

    /**
     * Only acts while the status is UNLOCK. Subscribers get APPLY without a saved record or an
     * analytics event.
     */
    fun updateUnlockStatus(isGems: Boolean) {
        if (applyStatus.value != UnlockState.UNLOCK) return
        
        if (Subscribes.getSubscribed()) {
            _applyStatus.value = UnlockState.APPLY
            return
        }

        unlockByGems()
        reportUnlockWallpaper(isGems)
    }


}
