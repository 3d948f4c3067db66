/*
 * Holds the state for a parallax wallpaper screen: whether the wallpaper must be unlocked or can
 * be applied, whether an ad shows, and a wallpaper whose layers are stored locally. fetchWallpaper
 * looks up the wallpaper for the screen size, and setRealWallpaper downloads missing layers in
 * parallel through downloadTo, waits for them and publishes the wallpaper with local paths. Glide
 * targets go into a shared list so onCleared can cancel them. initPageState sets applyStatus, and
 * unlock stores the flag and switches it to APPLY.
 */
package com.bralerix.shader.model

import android.content.Context
import android.util.Size
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bumptech.glide.Glide
import com.bumptech.glide.request.FutureTarget
import com.zalrara.parallax.image.feature.parallax.model.Element
import com.zalrara.parallax.image.feature.parallax.model.Parallax
import com.bralerix.application.AppContextHolder
import com.bralerix.model.ApiItemWrapper
import com.bralerix.model.Wallpaper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.manager.PreferenceHelper
import wallpaper.network.WallpaperRepository
import store.products.Subscribes
import config.store.FileUtil
import app.keyboard.util.ScreenSizeUtils
import app.keyboard.util.UrlUtils
import app.wallpaper.UnlockState
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList

class ParallaxViewModel : ViewModel() {

    private var mIsEnableRefreshAd = false

    /**
     * Every Glide target started by downloadTo lands here for onCleared to cancel; the
     * copy-on-write list lets IO threads add while the main thread iterates.
     */
    private val downloadTasks = CopyOnWriteArrayList<FutureTarget<File>>()

    private val _applyStatus = MutableLiveData<UnlockState>()
    val applyStatus: LiveData<UnlockState> = _applyStatus

    private val _wallpaper = MutableLiveData<Wallpaper>()
    val wallpaper: LiveData<Wallpaper> = _wallpaper

    private val _thumbUrl: String = ""
    val thumbUrl: String
        get() = _thumbUrl

    /**
     * Computed once when the view model is built, so a later subscription change does not update
     * it.
     */
    private val _showAd = MutableLiveData<Boolean>().apply {
        // 如果订阅了，就不展示广告
        value = !Subscribes.getSubscribed()
    }
    val showAd: LiveData<Boolean> = _showAd

    /**
     * Subscribers always count as unlocked; otherwise both keys must be non-empty and the stored
     * flag true, so a null prefix gives false.
     */
    private fun checkUnlockedStatus(unlockCacheKey: String?, cacheKeyPrefix: String?): Boolean {
        if (Subscribes.getSubscribed()) return true
        return !unlockCacheKey.isNullOrEmpty()
                && !cacheKeyPrefix.isNullOrEmpty()
                && PreferenceHelper.getBoolean(unlockCacheKey, cacheKeyPrefix)
    }

    /**
     * For example, isAd true with no subscription and no stored flag gives UNLOCK, while isAd
     * false gives APPLY whatever the flag is.
     */
    fun initPageState(unlockCacheKey: String?, cacheKeyPrefix: String?, isAd: Boolean) {
        _applyStatus.value = when {
            isAd && !checkUnlockedStatus(unlockCacheKey, cacheKeyPrefix) -> UnlockState.UNLOCK
            else -> UnlockState.APPLY
        }
    }

    override fun onCleared() {
        for (task in downloadTasks) {
            task.cancel(true)
        }
        downloadTasks.clear()
        super.onCleared()
    }

    /**
     * After the first onStop, each onStart sets showAd to true again when it is already true, so
     * observers get a fresh emission.
     */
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

    /**
     * Empty or null keys make this a no-op that leaves applyStatus unchanged.
     */
    fun unlock(unlockCacheKey: String?, cacheKeyPrefix: String?) {
        if (unlockCacheKey.isNullOrEmpty() || cacheKeyPrefix.isNullOrEmpty()) {
            return
        }
        PreferenceHelper.putBoolean(unlockCacheKey, cacheKeyPrefix, true)
        _applyStatus.value = UnlockState.APPLY
    }

    /**
     * Only an ApiItemWrapper result yields a wallpaper; any other result gives null.
     */
    private suspend fun getWallpaper(productId: String, size: Size): Wallpaper? {
        val result = WallpaperRepository.getWallpaper(productId, size)
        if (result is ApiItemWrapper) {
            return result.item
        }
        return null
    }

    // Downloads through Glide's cache, then moves the cached file to destFile
    suspend fun downloadTo(
        url: String,
        context: Context,
        destFile: File
    ): Unit = withContext(Dispatchers.IO) {
        // Errors from the download or the rename are caught and dropped; setRealWallpaper finds
        // out by checking whether destFile exists.
        runCatching {
            val target = Glide.with(context).downloadOnly().skipMemoryCache(true).load(url).submit()
            downloadTasks.add(target)
            // Blocks this IO thread until Glide has the file in its disk cache.
            val file = target.get()
            file.renameTo(destFile)
        }
    }

    /**
     * Returns the Job so the caller can wait for or cancel it; a missing context or a null lookup
     * publishes nothing.
     */
    fun fetchWallpaper(wallpaperKey: String): Job {
        return viewModelScope.launch(Dispatchers.Default) {
            runCatching {
                val context = AppContextHolder.getInstance().getContext() ?: return@launch
                val height = ScreenSizeUtils.getScreenHeight(context)
                val screenSize = Size(ScreenSizeUtils.getScreenWidth(), height)
                getWallpaper(wallpaperKey, screenSize)?.let {
                    setRealWallpaper(context, it)
                }
            }
        }
    }

    // Downloads missing layers and points the elements at the local files
    fun setRealWallpaper(context: Context, parallaxWallpaper: Wallpaper) {
        // Runs on the main dispatcher, so _wallpaper is set on the main thread, while each
        // downloadTo call moves to IO.
        viewModelScope.launch {
            parallaxWallpaper.content?.parallax ?: return@launch
            runCatching {
                val elements = arrayListOf<Element>()
                val downloadTasks = arrayListOf<Job>()
                val destFiles = arrayListOf<File>()
                parallaxWallpaper.content!!.parallax!!.elements.forEach {
                    val destPath = File(
                        FileUtil.getParallaxDir(context).absolutePath,
                        UrlUtils.extractFileName(it.url)
                    )
                    // An existing file is reused, and elements whose URLs share a file name share
                    // one path.
                    if (!destPath.exists()) {
                        downloadTasks.add(async {
                            downloadTo(it.url, context, destPath)
                        })
                    }
                    destFiles.add(destPath)
                    elements.add(Element(destPath.toString(), it.tx, it.ty))
                }
                // Every element already points at its local path, so the wallpaper is published
                // only after all started downloads finish and every local file exists.
                downloadTasks.joinAll()
                // If any layer file is missing, nothing is published and no error is reported.
                if (destFiles.any { !it.exists() }) return@runCatching
                val parallax = Parallax(
                    parallaxWallpaper.content!!.parallax!!.bgColor,
                    elements
                )
                // Swaps the parallax on the caller's own Wallpaper object before posting it.
                parallaxWallpaper.content?.parallax = parallax
                _wallpaper.value = parallaxWallpaper
            }
        }
    }
}
