/*
 * Backs a font picker. It loads a built-in font list on an IO thread and a server font list
 * through the "kika_font" service, and exposes both lists, the selection, the download progress,
 * download failures and the applied typeface as LiveData. selectFont either applies a font that is
 * already available or starts a FontCenter download, recording the target in currentFont and
 * currentPosition. The shared downloadListener reports back through those LiveData, and each
 * terminal callback (paused, failed, succeeded, canceled) ends with cancelCurrentDownload, which
 * unregisters the listener and clears the target. When source is "theme", fonts are also applied
 * through CustomizeThemeHelper.
 */
package customize.viewmodel

import android.graphics.Typeface
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import callback.Listener
import com.bluelinelabs.logansquare.LoganSquare
import com.zalrara.kikaguide.moduleBussiness.font.FontService
import com.zalrara.kikaguide.moduleBussiness.font.model.FontList
import com.zalrara.modulesystem.SystemContext
import com.bralerix.application.AppContextHolder
import com.bralerix.font.FontInfo
import com.xinmei365.fontsdk.FontCenter
import com.xinmei365.fontsdk.bean.Font
import com.xinmei365.fontsdk.bean.a_2
import com.xinmei365.fontsdk.callback.FontDownloadCallBack
import keyboard.theme.CustomizeThemeHelper
import api.ApiError
import reactive.RequestHandle
import kotlinx.coroutines.async
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CustomizeFontsViewModel(val source:String) : ViewModel() {

    private val INVALID_INDEX = -1

    /**
     * Set only when the fetched list is non-empty, so loadFontsIfNeeded reloads it while it is
     * still null or empty.
     */
    private val localFonts = MutableLiveData<List<FontInfo>>()
    val localFontsLive: LiveData<List<FontInfo>> = localFonts

    private val serverFonts = MutableLiveData<List<FontInfo>>()
    val serverFontsLive: LiveData<List<FontInfo>> = serverFonts

    private val selectedPosition = MutableLiveData<Int>()
    val selectedPositionLive: LiveData<Int> = selectedPosition

    /**
     * Emits the position of the font whose download started, paused, failed or was canceled.
     */
    private val progressPosition = MutableLiveData<Int>()
    val progressPositionLive: LiveData<Int> = progressPosition

    private val downloadFailed = MutableLiveData<Boolean>()
    val downloadFailedLive: LiveData<Boolean> = downloadFailed

    private val appliedTypeface = MutableLiveData<Typeface>()
    val appliedTypefaceLive: LiveData<Typeface> = appliedTypeface

    /**
     * Handle of the latest server query; onRequest disposes the previous one before storing the
     * new one, and onCleared disposes it.
     */
    private var disposable: RequestHandle? = null
    /**
     * Set by onStart and cleared by every terminal callback; while it is true, selectFont ignores
     * taps.
     */
    private var downloading = false
    private var currentPosition = -1
    /**
     * Download target set by selectFont; currentPosition starts at -1, the same value as
     * INVALID_INDEX.
     */
    private var currentFont: FontInfo? = null
    private val downloadListener = object : FontDownloadCallBack {
        override fun onUpgrade(fontId: String?, downloadedSize: Long, totalSize: Long) {}
        override fun waited(fontId: String?) {}
        override fun paused(fontId: String?) {
            downloading = false
            // Progress must be emitted before cancelCurrentDownload, because that call resets
            // currentPosition to INVALID_INDEX.
            progressPosition.value = currentPosition
            cancelCurrentDownload()
        }

        override fun onStart(fontId: String?) {
            downloading = true
            val fontInfo = currentFont
            if (fontInfo != null) {
                fontInfo.setFromSystem(false)
                progressPosition.value = currentPosition
            }
        }

        override fun onFailed(fontId: String?, e: Int, message: String?) {
            downloading = false
            val fontInfo = currentFont
            if (fontInfo != null) {
                fontInfo.setFromSystem(true)
                progressPosition.value = currentPosition
            }
            downloadFailed.value = true
            cancelCurrentDownload()
        }

        override fun onSucceed(fontId: String?, path: String?) {
            downloading = false
            if (fontId != null) {
                // The downloaded font is looked up again by id so that its local path can be
                // copied into currentFont before it is applied.
                val font = FontCenter.getInstance().getFontById(fontId)
                if (font != null) {
                    val fontInfo = currentFont
                    if (fontInfo != null) {
                        fontInfo.font = font
                        fontInfo.path = font.enLocalPath
                        if (source == "theme") {
                            applyThemeFont(fontInfo)
                        } else {
                            appliedTypeface.value = fontInfo.loadTypeface(AppContextHolder.getInstance().getContext())
                        }
                    }
                }
            }
            // Runs even when the id or font lookup fails, so the target position is still marked
            // as selected before the target is cleared.
            selectedPosition.value = currentPosition
            cancelCurrentDownload()
        }

        override fun canceled(fontId: String?) {
            downloading = false
            progressPosition.value = currentPosition
            cancelCurrentDownload()
        }
    }

    private fun loadServerFonts() {
        val fontService = SystemContext.getInstance().getSystemService("kika_font") as FontService
        fontService.queryFontsFromServer(object : Listener<FontList> {
            override fun onRequest(handle: RequestHandle) {
                disposeRequest()
                this@CustomizeFontsViewModel.disposable = handle
            }

            override fun onFailure(apiError: ApiError) {
            }

            override fun onSuccess(value: FontList?) {
                val fontList = value?.font_list
                // A failed, empty or null response publishes nothing, leaving serverFonts empty so
                // the next loadFontsIfNeeded queries again.
                if (fontList.isNullOrEmpty()) return
                // If this conversion yields null, the list is dropped silently.
                val fonts = a_2.c(AppContextHolder.getInstance().getContext(), LoganSquare.serialize(fontList)) ?: return
                addServerFonts(fonts)
            }
        })
    }

    private fun cancelCurrentDownload() {
        currentFont?.let {
            // currentPosition is reset only when a target existed; currentFont is cleared in every
            // case.
            FontCenter.getInstance().removeFontDownloadCallBack(downloadListener, it.font)
            currentPosition = INVALID_INDEX
        }
        currentFont = null
    }

    private fun disposeRequest() {
        disposable?.takeIf { it.isDisposed().not() }?.dispose()
    }

    /**
     * Replaces the whole server list, wrapping each font with type 3, its local path and its
     * unlocked flag stored as the extra.
     */
    private fun addServerFonts(fonts: List<Font>) {
        val list = arrayListOf<FontInfo>()
        fonts.forEach {
            val fontInfo = FontInfo(it.fontName, it.enLocalPath, "hiFont", AppContextHolder.getInstance().getContext().packageName, false, 3)
            fontInfo.font = it
            fontInfo.setExtra(it.unlocked)
            list.add(fontInfo)
        }

        serverFonts.value = list
    }

    fun loadFontsIfNeeded() {
        if (localFontsLive.value.isNullOrEmpty()) {
            loadLocalFonts()
        }
        if (serverFontsLive.value.isNullOrEmpty()) {
            loadServerFonts()
        }
    }

    fun selectFont(fontInfo: FontInfo, position: Int) {
        // A second tap during an active download is ignored rather than queued.
        if (downloading) return
        // State 1 does nothing, state 2 applies the font at once, and any other state starts a
        // download that the listener later finishes.
        when (fontInfo.downloadState) {
            1 -> {}
            2 -> {
                if(source == "theme") applyThemeFont(fontInfo)
                selectedPosition.value = position
                appliedTypeface.value = fontInfo.loadTypeface(AppContextHolder.getInstance().getContext())
            }
            else -> {
                // Any earlier listener registration is removed before the new target is recorded,
                // so callbacks refer only to the new font.
                cancelCurrentDownload()
                currentFont = fontInfo
                currentPosition = position
                FontCenter.getInstance().downloadFont(downloadListener, fontInfo.font)
            }
        }
    }

    /**
     * Sets the selection without applying or downloading anything.
     */
    fun setSelectedPosition(position: Int) {
        selectedPosition.value = position
    }

    override fun onCleared() {
        cancelCurrentDownload()
        disposeRequest()
        super.onCleared()
    }

    private fun loadLocalFonts() {
        viewModelScope.launch {
            // fetchDefaultFonts switches to IO itself; the result comes back on viewModelScope's
            // dispatcher, so setting the LiveData value directly is allowed here.
            val fontList = async {
                fetchDefaultFonts()
            }.await()
            if (fontList.isNotEmpty()) {
                // Every entry built by fetchDefaultFonts has type 1, so this filter currently
                // keeps all of them, including "Default".
                localFonts.value = fontList.filterTo(arrayListOf()) {
                    it.type == 1
                }
            }
        }
    }

    private suspend fun fetchDefaultFonts(): List<FontInfo> = withContext(Dispatchers.IO) {
        val fonts = ArrayList<FontInfo>()
        fonts.add(FontInfo("Default", null, null, null, false, 1))

        val fontList = com.bralerix.font.Font.FONTLIST
        for (fontStr in fontList) {
            // Each name maps to an asset path; for example, a FONTLIST entry "Abc" gives
            // "fonts/Abc.ttf".
            val fontInfo = FontInfo(fontStr, "fonts/$fontStr.ttf", null, null, true, 1)
            fonts.add(fontInfo)
        }
        fonts
    }

    private fun applyThemeFont(fontInfo: FontInfo) = CustomizeThemeHelper.setFont(fontInfo)

}
