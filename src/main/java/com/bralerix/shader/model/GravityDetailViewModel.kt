/*
 * Drives a gravity wallpaper detail screen by exposing an unlock-or-apply state, an ad flag and
 * the wallpaper once its images are local files. initPageState picks the starting state from the
 * subscription and a stored preference flag, and unlock stores that flag. downloadWallpaper
 * fetches each element image and the background through Glide on the IO dispatcher, rewrites their
 * urls to local paths and publishes the result. Pending downloads are cancelled in onCleared.
 */
package com.bralerix.shader.model

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import store.products.Subscribes
import com.bumptech.glide.Glide
import com.bumptech.glide.request.FutureTarget
import com.bralerix.application.AppContextHolder
import com.bralerix.gravitywallpaper.GravityElement
import com.bralerix.gravitywallpaper.GravityImage
import com.bralerix.model.Wallpaper
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.manager.PreferenceHelper
import config.store.FileUtil
import app.wallpaper.UnlockState
import app.keyboard.util.UrlUtils

class GravityDetailViewModel : ViewModel() {

    private val _applyStatus = MutableLiveData<UnlockState>()
    val applyStatus: LiveData<UnlockState> = _applyStatus
    /**
     * Glide download futures are kept so onCleared can cancel any still running; the list is
     * copy-on-write because IO threads add to it.
     */
    private val downloadTasks = CopyOnWriteArrayList<FutureTarget<File>>()
    private val _wallpaper = MutableLiveData<Wallpaper>()
    val wallpaper: LiveData<Wallpaper> = _wallpaper
    private val _showAd = MutableLiveData<Boolean>()
    val showAd: LiveData<Boolean> = _showAd

    init {
        // Subscribers start with the ad hidden; no other code here sets it to false.
        _showAd.value = !Subscribes.isSubscribed()
    }

    /**
     * A subscription unlocks everything; otherwise a null or empty prefs name or key counts as
     * locked, and any other pair returns its stored boolean.
     */
    private fun checkUnlockedStatus(prefsName: String?, key: String?): Boolean {
        if (Subscribes.isSubscribed()) {
            return true
        }
        if (prefsName.isNullOrEmpty() || key.isNullOrEmpty()) {
            return false
        }
        return PreferenceHelper.getBoolean(prefsName, key)
    }

    fun initPageState(prefsName: String?, key: String?, shouldGate: Boolean) {
        // Without gating the page is always APPLY; with gating it shows UNLOCK until
        // checkUnlockedStatus passes.
        _applyStatus.value = when {
            shouldGate && !checkUnlockedStatus(prefsName, key) -> UnlockState.UNLOCK
            else -> UnlockState.APPLY
        }
    }

    /**
     * Set after the first stop, so that later starts refresh the ad.
     */
    private var mIsEnableRefreshAd = false

    fun onStart() {
        // Assigning the same true value notifies observers again, so the ad reloads. The first
        // start after creation does nothing; each start after a stop re-emits while the ad is
        // shown.
        if (mIsEnableRefreshAd && _showAd.value == true) {
            _showAd.value = true
        }
    }

    fun onStop() {
        if (!mIsEnableRefreshAd) {
            mIsEnableRefreshAd = true;
        }
    }

    fun unlock(prefsName: String?, key: String?) {
        // For a null or empty name or key nothing is stored and the state stays unchanged.
        if (prefsName.isNullOrEmpty() || key.isNullOrEmpty()) {
            return;
        }
        PreferenceHelper.putBoolean(prefsName, key, true)
        _applyStatus.value = UnlockState.APPLY
    }

    suspend fun downloadTo(url: String, context: Context, dst: File) {
        withContext(Dispatchers.IO){
            runCatching {
                // skipMemoryCache keeps the file out of Glide's memory cache; get() blocks this IO
                // thread until the file is ready, and the file is then moved to dst. Errors are
                // caught by runCatching and not rethrown.
                val downloadTask = Glide.with(context).downloadOnly().skipMemoryCache(true).load(url).submit()
                downloadTasks.add(downloadTask)
                val tmpFile = downloadTask.get()
                tmpFile.renameTo(dst)
            }
        }
    }

    override fun onCleared() {
        downloadTasks.forEach { it.cancel(true) }
        downloadTasks.clear()
        super.onCleared()
    }

    fun downloadWallpaper(wallpaper: Wallpaper) {
        viewModelScope.launch {
            val gravityWallpaper = wallpaper.content ?: return@launch
            val gravityImage = gravityWallpaper.gravityImage ?: return@launch
            // 1. download resources
            runCatching {
                val elements = gravityImage.elements.map { element ->
                    val downloadDir = (FileUtil.getWallpaperDir(AppContextHolder.getInstance().context)).absolutePath
                    val fileName = UrlUtils.extractFileName(element.url)
                    val downloadPath = File(downloadDir, fileName)
                    // A file name that already exists in the wallpaper directory is reused without
                    // downloading again.
                    val deferred = if (!downloadPath.exists()) {
                        async {
                            downloadTo(element.url, AppContextHolder.getInstance().context, downloadPath)
                        }
                    } else {
                        null
                    }

                    // modify url, from http:url to file:path
                    GravityElement(downloadPath.toString(), element.density, element.shape) to deferred
                }

                val bgUrl = gravityImage.bgUrl
                val downloadDir = (FileUtil.getWallpaperDir(AppContextHolder.getInstance().context)).absolutePath
                val fileName = UrlUtils.extractFileName(bgUrl)
                val downloadPath = File(downloadDir, fileName)
                val bgTask = if (!downloadPath.exists()) {
                    async {
                        downloadTo(bgUrl, AppContextHolder.getInstance().context, downloadPath)
                    }
                } else {
                    null
                }

                // Waits for all started element and background downloads together; if every file
                // already exists the list is empty and awaitAll returns at once.
                elements.mapNotNull { it.second }
                    .plus(listOfNotNull(bgTask)).awaitAll()

                // create new wallpaper with local paths
                val newImage = GravityImage(
                    bgColor = wallpaper.content?.gravityImage?.bgColor!!,
                    bgUrl = downloadPath.absolutePath,
                    elements = elements.map { it.first },
                )
                // The passed wallpaper is changed in place before it is posted; any failure in
                // this block leaves _wallpaper unchanged.
                wallpaper.content?.gravityImage = newImage

                _wallpaper.value = wallpaper
            }
        }
    }
}
