package talletor.ui.viewmodel

import event.EventParams
import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.manager.Analytics
import com.bralerix.talletor.model.TalleTor
import com.bralerix.talletor.model.TalleTorResources
import com.bralerix.talletor.ui.TalleTorContentActivity
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import store.products.Subscribes
import talletor.TalleTorCache

class TalleTorContentViewModel(intent: Intent) : ViewModel() {

    /**
     * This is null when the intent lacks the extra. In that case init reports an error and loads
     * nothing.
     */
    private var talleTorResources: TalleTorResources? =
        intent.getSerializableExtra(TalleTorContentActivity.mExtraKey)
                as TalleTorResources?

    /**
     * Whether the user is subscribed; subscribed users are shown no ads
     */
    private val adFree = Subscribes.getSubscribed()

    /**
     * Content of the text art
     */
    private val contentMutable = MutableLiveData<ArrayList<TalleTor>>()
    val content: LiveData<ArrayList<TalleTor>> = contentMutable

    private val showAdMutable = MutableLiveData<Boolean>()
    val showAd: LiveData<Boolean> = showAdMutable

    private val hasErrorMutable = MutableLiveData(false)
    val hasError: LiveData<Boolean> = hasErrorMutable

    private val downloadStateMutable = MutableLiveData<DownloadState>()
    val downloadState: LiveData<DownloadState> = downloadStateMutable

    private val progressMutable = MutableLiveData(0)
    val progress: LiveData<Int> = progressMutable

    private val downloadingMutable = MutableLiveData(false)
    val downloading: LiveData<Boolean> = downloadingMutable

    /**
     * These are the values for state. While state stays initialState, updateState falls back to
     * the resource's type.
     */
    private val downloadingCode = 1
    private val addCode = 2
    private val initialState = 0

    /**
     * Allows the DELETE state to be reported only once
     */
    private var needsCheck = true
    private var stopped = false

    private var state = initialState

    init {
        showAdMutable.value = !adFree

        // if the resource is null, we do not load any content
        if (talleTorResources == null) {
            hasErrorMutable.value = true
        } else {
            loadContent()
        }
    }

    /**
     * Switches to the ADD state and marks the resource as added and saves it
     */
    private fun startDownload() {
        state = addCode
        updateState()
        talleTorResources?.apply {
            // Type 1 marks the resource as added. This return exits startDownload, so an already
            // added resource is not saved again.
            if (type == 1) return
            type = 1
            TalleTorCache.saveResource(this)
        }
    }

    /**
     * Log download event
     */
    private fun logDownloadEvent() {
        EventParams.builder().apply {
            talleTorResources?.subCategory?.let { put("name", it) }
            Analytics.getInstance()
                .logEventFiltered("sticker_talletor_download", build(), 2)
        }
    }

    private fun updateState() {
        val talleTor = talleTorResources ?: return
        when {
            state == downloadingCode -> {
                downloadStateMutable.value = DownloadState.DOWNLOADING
            }
            state == addCode -> {
                downloadStateMutable.value = DownloadState.ADD
            }
            talleTor.type == 1 -> {
                // DELETE is reported at most once per ViewModel, and only when isResData is false.
                // Every later update shows ADDED instead.
                if (needsCheck && !talleTor.isResData) {
                    downloadStateMutable.value = DownloadState.DELETE
                    needsCheck = false
                    return
                }
                downloadStateMutable.value = DownloadState.ADDED
            }
            else -> {
                downloadStateMutable.value = DownloadState.DOWNLOAD
            }
        }
    }

    private fun loadContent() {
        val talleTor = talleTorResources ?: return
        val list = talleTor.content
        // A null or empty list leaves content unset, so observers receive no value.
        if (list?.isNotEmpty() == true) contentMutable.value = list
        updateState()
    }

    fun onAdWatched() {
        // This does nothing when no resource was passed in.
        talleTorResources?.apply {
            updateState()
            downloadingMutable.value = true
        }
    }

    fun removeTalleTor() {
        val talleTor = talleTorResources ?: return
        // Type 0 means not added, so only resources that were added are removed from the cache.
        if (talleTor.type == 0) return
        talleTor.type = 0
        TalleTorCache.removeResource(talleTor)
        downloadStateMutable.value = DownloadState.DOWNLOAD
    }

    /**
     * Shows the ad again when the screen returns after having been stopped
     */
    fun onStart() {
        if (stopped) {
            // Setting the same true value again notifies observers a second time. A false value is
            // left as it is.
            if (showAd.value == true)
                showAdMutable.value = true
        }
    }

    /**
     * Remembers that the content activity has been stopped
     */
    fun onStop() {
        if (!stopped) {
            stopped = true
        }
    }

    /**
     * Advances the progress in three steps of 600 ms, adding a random amount
     * each time, then sets it to 100 and marks the resource as added
     */
    fun downloadTalleTor() {
        // The coroutine runs in viewModelScope, so it is cancelled along with the ViewModel, and
        // startDownload is then skipped.
        viewModelScope.launch {
            state = downloadingCode
            updateState()
            logDownloadEvent()
            var start = 0
            val end = 3
            repeat(end) {
                delay(600)
                // Each step picks a value up to 33 above the previous one, for example 0 -> 20 ->
                // 41 -> 70. Progress therefore stays at or below 99 until it is set to 100.
                start = (start..start + 33).random()
                progressMutable.value = start
            }
            progressMutable.value = 100
            startDownload()
        }
    }

}
