/*
 * Keeps the state of a background picker: it loads background groups from a config string, applies
 * a chosen background through CustomizeThemeHelper, and downloads the image first when no valid
 * file is cached. Observers read four LiveData values, and each one is published at the step that
 * settles it. One DownloadTask is reused across downloads. The isDownloading flag blocks new
 * selections until the running download reports an error or reaches 100 progress.
 */
package customize.viewmodel

import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.download.DownloadTask
import event.EventParams
import app.manager.Analytics
import com.bluelinelabs.logansquare.LoganSquare
import com.bralerix.customize.model.Background
import com.bralerix.customize.model.BackgroundGroup
import config.store.ConfigManager
import config.store.FileUtil
import keyboard.theme.CustomizeThemeHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

class CustomizeBackgroundsViewModel : ViewModel() {

    private val mutableBackgroundGroups = MutableLiveData<List<BackgroundGroup>>()
    val backgroundGroups: LiveData<List<BackgroundGroup>> = mutableBackgroundGroups

    private val mutableSelectedPosition = MutableLiveData<Int>()
    val selectedPosition: LiveData<Int> = mutableSelectedPosition

    private val mutableDownloadPosition = MutableLiveData<Int>()
    val downloadPosition: LiveData<Int> = mutableDownloadPosition

    private val mutableDownloadFailed = MutableLiveData<Boolean>()
    val downloadFailed: LiveData<Boolean> = mutableDownloadFailed

    /**
     * Set when a download starts and cleared only in onDownloadCallback, on an error or at 100
     * progress.
     */
    private var isDownloading = false
    private var downloader: DownloadTask? = null
    private var currentBackground: Background? = null

    fun loadBackgroundsData() {
        val list = backgroundGroups.value
        // Loads only when nothing has been published yet or the last load gave an empty list, so a
        // failed parse is tried again on the next call.
        if (list == null || list.isEmpty()) {
            viewModelScope.launch {
                mutableBackgroundGroups.value = withContext(Dispatchers.IO) {
                    val list: ArrayList<BackgroundGroup> = ArrayList()
                    // A missing or malformed "diy_bg" value is swallowed here and leaves the list
                    // empty instead of throwing.
                    runCatching {
                        LoganSquare.parseList(ConfigManager.getInstance().getString("diy_bg"), BackgroundGroup::class.java)
                    }.onSuccess { list.addAll(it) }
                    list
                }
            }
        }
    }

    fun reportSaveBackground() {
        val builder = EventParams.Builder()
        // -1 marks an image picked from local storage
        if (selectedPosition.value != -1) {
            // Before any selection the value is null, which also takes this branch. If
            // currentBackground or its id is null, "1" is reported.
            builder.put("name", currentBackground?.id?.toString() ?: "1")
        } else {
            builder.put("name", "photo")
        }
        Analytics.getInstance().logEventFiltered("diy_bg_save", builder.build(), 2)
    }

    override fun onCleared() {
        // Drops the listener so that a download finishing after the ViewModel is cleared does not
        // call back into it.
        downloader?.clearListener()
        super.onCleared()
    }

    fun selectBackground(background: Background, position: Int) {
        if (isDownloading) {
            return
        }
        currentBackground = background
        val token = background.getBackgroundImageName()
        // A background with no image name clears the image and is selected at once, with nothing
        // to download.
        if (token == null || token.isBlank()) {
            mutableSelectedPosition.value = position
            CustomizeThemeHelper.setBackgroundImage(null, null)
            return
        }
        val toFile = FileUtil.getBackgroundFile(token)
        if (FileUtil.isValidFile(toFile)) {
            mutableSelectedPosition.value = position
            CustomizeThemeHelper.setBackgroundImage(background.background, toFile)
        } else {
            isDownloading = true
            background.setDownloading()
            mutableDownloadPosition.value = position
            // The first download creates the task, and later ones reuse it and replace its
            // listener.
            val d = downloader ?: DownloadTask().also {
                downloader = it
            }
            // The target file path travels as the task title and comes back through download.title
            // when the download finishes.
            d.setUrl(background.background).setTitle(toFile.absolutePath).setListener { progress: Int, e: Exception?, download: DownloadTask ->
                onDownloadCallback(background, position, progress, e, download)
            }.start()
        }
    }

    private fun onDownloadCallback(background: Background, position: Int, progress: Int, e: Exception?, download: DownloadTask) {
        when {
            e != null -> {
                background.setDownloadingEnd()
                mutableDownloadFailed.value = true
                // Publishing the position again on failure lets observers refresh the item that
                // was downloading.
                mutableDownloadPosition.value = position
                isDownloading = false
            }

            // Progress values below 100 are ignored, and only 100 completes the selection.
            progress != 100 -> {
                return
            }

            else -> {
                background.setDownloadingEnd()
                isDownloading = false
                mutableSelectedPosition.value = position
                CustomizeThemeHelper.setBackgroundImage(download.url, File(download.title))
            }
        }
    }

    fun setLocalBackgroundImage(uri: Uri) {
        val filePath = uri.toString()
        val bg = File(filePath)
        // If nothing exists at that path, the call does nothing and the current selection stays as
        // it was.
        if (bg.exists()) {
            mutableSelectedPosition.value = -1
            CustomizeThemeHelper.setBackgroundImage(null, bg, filePath)
        }
    }
}
