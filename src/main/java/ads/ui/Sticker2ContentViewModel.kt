/*
 * Drives the screen for one sticker group, read from the intent's "group" and "contains" extras.
 * The action button's state comes from updateButtonState, which weighs hasSticker, firstRun and
 * state2. saveSticker moves state2 from downloading to apply and stores the group off the main
 * thread. deleteStickers removes the group and resets the button to DOWNLOAD. Both announce the
 * change with a local broadcast. onStop and onStart re-emit showAd so observers can reload the ad.
 */
package ads.ui

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.manager.Analytics
import app.manager.StickerManager
import com.bralerix.application.AppContextHolder
import com.bralerix.model.Sticker2
import config.store.PrefUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import store.products.Subscribes
import event.EventParams

class Sticker2ContentViewModel(intent: Intent) : ViewModel() {
    private val group = intent.getParcelableExtra<Sticker2.StickerGroup>("group")
    /**
     * Mutable because markContainsSticker can set it after construction.
     */
    private var hasSticker = intent.getBooleanExtra("contains", false)
    /**
     * Read once, so a subscription bought while this screen is open does not change showAd.
     */
    private val adsRemoved: Boolean = Subscribes.getSubscribed()
    private val _showAd = MutableLiveData<Boolean>()
    val showAd: LiveData<Boolean> = _showAd

    private val _loading = MutableLiveData(false)
    val loading: LiveData<Boolean> = _loading

    private val _stickers = MutableLiveData<List<Sticker2>>()
    val stickers: LiveData<List<Sticker2>> = _stickers

    private val _state = MutableLiveData<StickerButtonState>()
    val state: LiveData<StickerButtonState> = _state

    private val _progress = MutableLiveData(0)
    val progress: LiveData<Int> = _progress

    private val _addedIntent = MutableLiveData<Intent>()
    val addedIntent: LiveData<Intent> = _addedIntent

    private val _added = MutableLiveData(false)
    val added: LiveData<Boolean> = _added

    /**
     * state2 tracks the download flow inside this class; firstRun lets DELETE be emitted at most
     * once.
     */
    private val STATE_PENDING = 0
    private val STATE_APPLY = 1
    private val STATE_DOWNLOADING = 2
    private var firstRun = true
    private var state2 = STATE_PENDING

    private var stopped = false

    init {
        _showAd.value = !adsRemoved
        // Without a group the screen stays loading, and no stickers or button state are emitted.
        if (group == null) {
            _loading.value = true
        } else {
            _stickers.value = group.stickers
            updateButtonState()
        }
    }

    /**
     * While firstRun is still true, this makes the button DELETE. For example, with "contains"
     * false and then a save, firstRun is still true and the state goes from APPLY to DELETE.
     */
    fun markContainsSticker() {
        hasSticker = true
        updateButtonState()
        _added.value = true
    }

    private fun setApplyState() {
        state2 = STATE_APPLY
        updateButtonState()
    }

    private fun reportDownload() {
        // The name is added only when both the group and its name are non-null.
        val params = EventParams.builder()
            .also { builder -> group?.name?.run { builder.put("name", this) } }
            .build()
        Analytics.getInstance().logEventFiltered(
            "sticker_download",
            params,
            2
        )
    }

    /**
     * Checked in order: a first-time DELETE, then DOWNLOADING, then APPLY, and DOWNLOAD otherwise.
     */
    private fun updateButtonState() {
        if (group == null) return
        if (hasSticker && firstRun) {
            _state.value = StickerButtonState.DELETE
            firstRun = false
        } else if (state2 == STATE_DOWNLOADING) {
            _state.value = StickerButtonState.DOWNLOADING
        } else if (state2 == STATE_APPLY) {
            _state.value = StickerButtonState.APPLY
        } else {
            _state.value = StickerButtonState.DOWNLOAD
        }
    }

    fun deleteStickers() {
        if (group == null) return
        viewModelScope.launch {
            // The deletion is not awaited, and its exceptions are swallowed. The broadcast and the
            // DOWNLOAD state follow after 500 ms whether or not it finished.
            async {
                try {
                    deleteStickerFromLocal()
                } catch (e: Exception) {
                }
            }
            delay(500)
            val goIntent = Intent()
            goIntent.action = "com.halokeyboard.led.theme.rgb.sticker_removed"
            LocalBroadcastManager.getInstance(AppContextHolder.getInstance().context).sendBroadcast(goIntent)
            _state.value = StickerButtonState.DOWNLOAD
        }
    }

    fun onStart() {
        // Re-emit the current value so observers reload the ad after returning
        if (stopped && _showAd.value == true) {
            _showAd.value = true
        }
    }

    fun onStop() {
        if (!stopped) stopped = true
    }

    fun saveSticker() {
        if (group == null) return
        viewModelScope.launch {
            // Update UI state
            state2 = STATE_DOWNLOADING
            // The start value is random in 0..100 inclusive, and the end is fixed at 100 below.
            _progress.value = IntRange(0, 100).random()
            updateButtonState()
            reportDownload()
            // Images are preloaded before the group is stored.
            StickerManager.getInstance().preloadGroupImages(group)
            val localAdded = async {
                addStickerToLocal()
            }
            // The broadcast and addedIntent happen only when putGroup reports success.
            val added = localAdded.await()
            if (added) {
                PrefUtils.remove("sticker2_last_display_item")
                val intent = Intent()
                intent.putExtra("group", group)
                intent.action = "com.halokeyboard.led.theme.rgb.sticker_added"
                val context = AppContextHolder.getInstance().context
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                _addedIntent.value = intent
            }
            // Progress reaches 100 and the state becomes APPLY whether or not the add succeeded.
            delay(500)
            _progress.value = 100
            setApplyState()
        }
    }

    /**
     * Runs on Dispatchers.IO and returns putGroup's result to saveSticker.
     */
    private suspend fun addStickerToLocal() = withContext(Dispatchers.IO) {
        StickerManager.getInstance().putGroup(AppContextHolder.getInstance().context, group)
    }

    /**
     * group!! holds because deleteStickers returns early when group is null.
     */
    private suspend fun deleteStickerFromLocal() = withContext(Dispatchers.IO) {
        StickerManager.getInstance().removeGroup(
            AppContextHolder.getInstance().context,
            group!!.key
        )
    }
}
