/*
 * Backs a paged picker of keyboard lighting styles. loadPage fetches pages of styles into an
 * accumulated list, and applyCurrentStyle finds the active theme's lighting in that list.
 * selectStyle applies a chosen style, first downloading its background image when no valid local
 * copy exists. Results reach the UI only through LiveData, and loadState and the downloading flag
 * keep requests and downloads from overlapping.
 */
package ads.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.download.DownloadTask
import com.raltanor.model.LightStyleEntity
import com.raltanor.model.LightStyleItem
import com.raltanor.model.LightingStyle
import com.bralerix.model.app.ResultData
import com.bralerix.request.RequestManager
import config.store.FileUtil
import keyboard.theme.ThemeEditor
import keyboard.theme.ThemeManager
import retrofit2.Call
import retrofit2.Response

class LightingStyleViewModel : ViewModel() {

    private val appliedPositionSource: MutableLiveData<Int> = MutableLiveData()
    val appliedPosition: LiveData<Int> = appliedPositionSource

    private val downloadingPositionSource: MutableLiveData<Int> = MutableLiveData()
    val downloadingPosition: LiveData<Int> = downloadingPositionSource

    private val currentPositionSource: MutableLiveData<Int> = MutableLiveData()
    val currentPosition: LiveData<Int> = currentPositionSource

    private val styles: MutableList<LightingStyle> = ArrayList()
    private val styleListSource: MutableLiveData<List<LightingStyle>> = MutableLiveData()
    val styleList: LiveData<List<LightingStyle>> = styleListSource

    private val downloadFailedSource: MutableLiveData<Boolean> = MutableLiveData()
    val downloadFailed: LiveData<Boolean> = downloadFailedSource

    private val unmatchedSource: MutableLiveData<Boolean> = MutableLiveData()
    val unmatched: LiveData<Boolean> = unmatchedSource

    /**
     * The next page to request, starting at 1. It advances only after a page returns a non-empty
     * list.
     */
    private var page: Int = 1
    private val pageSize: Int = 10
    private val pageStep: Int = 2
    /**
     * Holds -1 while a request is in flight, 0 when another page may be fetched, and 1 once a page
     * came back empty.
     */
    private var loadState = 0
    private var downloader: DownloadTask? = null
    private var downloading = false
    /**
     * Kept so onCleared can cancel the latest request.
     */
    private var pendingCall: Call<ResultData<LightStyleEntity>>? = null

    /**
     * Builds a fresh list on each call, wrapping every accumulated style in order, so callers
     * never hold the internal list.
     */
    fun getStyleItems(): List<LightStyleItem> {
        val items = ArrayList<LightStyleItem>()
        styles.forEach { item -> items.add(LightStyleItem(item)) }
        return items
    }

    fun loadPage() {
        // A request is already running, since onStart sets -1, so no second call is made and the
        // observer only receives an empty list.
        if (loadState == -1) {
            styleListSource.value = emptyList()
            return
        }

        // A load state of 1 means the last page has been reached
        if (loadState != 1) {
            val call = RequestManager.getInstance().stickerResourceApi().getLightStyles(page, pageSize)
            pendingCall = call
            call.enqueue(object : RequestManager.RequestCallback<ResultData<LightStyleEntity>>() {
                override fun onStart() {
                    super.onStart()
                    styleListSource.value = emptyList()
                    updateLoadState(-1)
                }

                override fun onSuccess(
                    response: Response<ResultData<LightStyleEntity>>?,
                    result: ResultData<LightStyleEntity>
                ) {
                    styleListSource.value = result.data.theme_list
                    // An empty or missing list marks the end: state 1 makes later loadPage calls
                    // skip the network, and page is not advanced.
                    if (result.data.list.isNullOrEmpty()) {
                        updateLoadState(1)
                        return
                    }
                    result.data.list?.let {
                        styles.addAll(it)
                    }
                    updateLoadState(0)
                    page += 1
                }

                override fun onFailure(
                    call: Call<ResultData<LightStyleEntity>>,
                    throwable: Throwable
                ) {
                    super.onFailure(call, throwable)
                }

                override fun onError() {
                    // Resetting to 0 lets the next loadPage retry the same page, because page was
                    // not incremented.
                    updateLoadState(0)
                }
            })
        } else {
            styleListSource.value = emptyList()
        }
    }

    override fun onCleared() {
        downloader?.clearListener()
        val call = pendingCall
        // Cancels only a request that was started and not yet canceled, and leaves a
        // never-executed call alone.
        if (call?.isCanceled == false && call.isExecuted) {
            call.cancel()
        }
        super.onCleared()
    }

    fun applyCurrentStyle() {
        // With nothing loaded yet there is nothing to match against, so this starts the first load
        // instead.
        if (styles.isEmpty()) {
            loadPage()
            return
        }

        val targetStyle = ThemeManager.getInstance().currentTheme?.led
        targetStyle?.let { current ->
            val targetPosition = styles.indexOfFirst { style -> style.styleLed.isSameType(current) }
            if (targetPosition < 0) {
                unmatchedSource.value = true
            } else {
                currentPositionSource.value = targetPosition
            }
        }
        styleListSource.value = emptyList()
    }

    fun selectStyle(style: LightingStyle, position: Int) {
        // Selections are ignored while a background download is running, so only one download runs
        // at a time.
        if (downloading) return
        val name = style.backgroundImageName
        if (name.isNullOrBlank()) {
            applyStyle(style)
            appliedPositionSource.value = position
            return
        }

        val file = FileUtil.getFile(name)
        // A valid local image lets the style apply at once without downloading.
        if (FileUtil.isValidFile(file)) {
            applyStyle(style)
            appliedPositionSource.value = position
            return
        }

        downloading = true
        style.setDownloading()
        downloadingPositionSource.value = position
        // One DownloadTask is created on first need and reused for later selections.
        val task = downloader ?: DownloadTask().also {
            downloader = it
        }
        task.setUrl(style.styleLed.backgroundImageUrl)
            .setTitle(file.absolutePath)
            .setListener { progress, e, _ ->
                if (e != null) {
                    style.setDownloadingEnd()
                    downloadFailedSource.value = true
                    // The position is posted again on failure so the observer can refresh that row
                    // once the download state is cleared.
                    downloadingPositionSource.value = position
                    downloading = false
                    return@setListener
                }
                // Intermediate progress values are ignored, and the style is applied only at 100.
                if (progress != 100) return@setListener
                style.setDownloadingEnd()
                downloading = false
                applyStyle(style)
                appliedPositionSource.value = position
            }.start()
    }

    private fun applyStyle(style: LightingStyle) {
        ThemeEditor.setPendingLighting(style)
    }

    fun getPageStep(): Int = pageStep

    /**
     * loadPage treats any value other than -1 and 1 the same as 0.
     */
    fun updateLoadState(state: Int) {
        loadState = state
    }
}
