/*
 * Drives a wallpaper detail page: it keeps the same lock and ad state as the detail view model and
 * also fetches a wallpaper's zip, unpacks it and checks the result. downloadZip points the
 * background and widget configs at a folder named after the wallpaper title. It then calls
 * downloadTo in an async block, which fetches the file through Glide on the IO dispatcher and
 * hands it to unzipFile. The block then checks that the static image and every widget resource
 * exist and posts the answer to wallpaperSuccess. Pending Glide futures are kept in downloadTasks
 * so onCleared can cancel them.
 */
package com.bralerix.shader.model

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.manager.PreferenceHelper
import app.wallpaper.UnlockState
import com.bumptech.glide.Glide
import com.bumptech.glide.request.FutureTarget
import com.bralerix.application.AppContextHolder
import com.bralerix.model.Wallpaper
import config.store.FileUtil
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.zip.ZipInputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import store.products.Subscribes

class GdxWallpaperViewModel : ViewModel() {
    /**
     * Shared by concurrent downloadTo calls on IO threads, so every access holds its lock;
     * completed futures stay listed until onCleared.
     */
    private val downloadTasks = mutableListOf<FutureTarget<File>>()
    private val _wallpaperSuccess = MutableLiveData<Boolean>()
    val wallpaperSuccess: LiveData<Boolean> = _wallpaperSuccess

    /**
     * Cancelling makes a future.get() still blocked in downloadTo throw, and downloadTo turns that
     * into false.
     */
    override fun onCleared() {
        synchronized(downloadTasks) {
            downloadTasks.forEach { it.cancel(true) }
            downloadTasks.clear()
        }
        super.onCleared()
    }

    /**
     * Armed by the first onStop; afterwards onStart re-posts a true showAd.
     */
    private var mIsEnableRefreshAd = false

    private val _applyStatus = MutableLiveData<UnlockState>()
    val applyStatus: LiveData<UnlockState> = _applyStatus

    private val _showAd = MutableLiveData<Boolean>()
    val showAd: LiveData<Boolean> = _showAd

    init {
        // If is not subscribed, show ad.
        _showAd.value = !Subscribes.getSubscribed()
    }

    private fun checkUnlockedStatus(
        sp: String?,
        spKey: String?,
    ): Boolean {
        // Subscribers have everything unlocked
        if (Subscribes.getSubscribed()) {
            return true
        }

        // Missing names mean there is no stored flag, so non-subscribers see the item as locked.
        return if (sp.isNullOrEmpty() || spKey.isNullOrEmpty()) {
            false
        } else {
            PreferenceHelper.getBoolean(sp, spKey)
        }
    }

    fun initPageState(
        sp: String?,
        spKey: String?,
        isNeedLocked: Boolean,
    ) {
        // UNLOCK only when a lock is needed and neither a subscription nor the stored flag unlocks
        // the item.
        _applyStatus.value =
            when (isNeedLocked && !checkUnlockedStatus(sp, spKey)) {
                true -> UnlockState.UNLOCK
                false -> UnlockState.APPLY
            }
    }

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

    fun unlock(
        sp: String?,
        spKey: String?,
    ) {
        // If either name is missing, nothing is stored and the status stays as it was.
        if (sp.isNullOrEmpty() || spKey.isNullOrEmpty()) {
            return
        }
        PreferenceHelper.putBoolean(sp, spKey, true)
        _applyStatus.value = UnlockState.APPLY
    }

    /**
     * Download file from URL and extract it to specified path
     * @param url File download URL
     * @param context Context for Glide
     * @param outPath Output directory for extracted files
     */
    @Throws(Exception::class)
    suspend fun downloadTo(
        url: String,
        context: Context,
        outPath: File,
    ): Boolean =
        withContext(Dispatchers.IO) {
            // Any failure, including a cancelled future or an unzip error, is caught here and
            // reported as false.
            try {
                val future =
                    Glide
                        .with(context)
                        .downloadOnly()
                        .skipMemoryCache(true)
                        .load(url)
                        .submit()

                synchronized(downloadTasks) { downloadTasks.add(future) }
                // Blocks this IO thread until Glide has the file on disk or the request fails.
                val file = future.get()
                if (!outPath.exists()) {
                    outPath.mkdir()
                }

                // The downloaded file is read as a zip and unpacked straight into outPath.
                return@withContext unzipFile(file.absolutePath, outPath.absolutePath)
            } catch (e: Exception) {
                return@withContext false
            }
        }

    /**
     * Download and extract wallpaper ZIP file
     * @param wallpaper Wallpaper entity

     */
    fun downloadZip(wallpaper: Wallpaper) {
        // viewModelScope runs on the main thread, so the folder setup and the file checks run
        // there; only downloadTo and unzipFile switch to IO.
        viewModelScope.launch {
            val outPath =
                File(
                    "${FileUtil.getFileDir(
                        AppContextHolder.getInstance().context,
                    ).absolutePath}/${wallpaper.title}",
                )
            if (!outPath.exists()) {
                outPath.mkdir()
            }
            // The background and the widgets read their files from the folder the zip is unpacked into.
            val folder = outPath.absolutePath + File.separator
            // The path ends with the separator, e.g. <files dir>/Forest/ for the title Forest, and
            // every config gets the same folder.
            wallpaper.content?.gdxWallpaper?.wallpaperConfig?.rootPath = folder
            wallpaper.content?.gdxWallpaper?.gdxWidgetConfigs?.forEach { it.rootPath = folder }

            val loadDataJob =
                async {
                    // A null download URL skips the download; success is decided by the checks
                    // below rather than by downloadTo's boolean, so files from an earlier unpack
                    // can still pass.
                    wallpaper.content?.gdxWallpaper?.downloadUrl?.let { downloadUrl ->
                        downloadTo(
                            downloadUrl,
                            AppContextHolder.getInstance().context,
                            outPath,
                        )
                    }

                    try {
                        // mkdir above makes only one level, so this is false when the folder could
                        // not be created.
                        if (!outPath.isDirectory) {
                            return@async false
                        }

                        // Check required files
                        val rootPath = wallpaper.content?.gdxWallpaper?.wallpaperConfig?.rootPath
                        val staticImage = wallpaper.content?.gdxWallpaper?.wallpaperConfig?.staticImage
                        val thumbFile = staticImage?.let { File(rootPath, it) }

                        // A missing staticImage name counts the same as a missing file.
                        if (thumbFile == null || !thumbFile.exists()) {
                            return@async false
                        }

                        // Check GDX widget resources
                        wallpaper.content?.gdxWallpaper?.gdxWidgetConfigs!!.forEach { config ->
                            config.resList.forEach { file ->
                                if (!File(rootPath, file).exists()) {
                                    // One missing resource of any widget fails the whole
                                    // wallpaper.
                                    return@async false
                                }
                            }
                        }

                        // Reached only when the widget list was non-null and every resource
                        // exists; a null list makes the !! throw, and the catch returns false.
                        return@async true
                    } catch (e: Exception) {
                        return@async false
                    }
                }

            // Awaiting on the main thread lets setValue be used directly.
            _wallpaperSuccess.value = loadDataJob.await()
        }
    }

    /**
     * Unzips a compressed file to a specified output directory.
     *
     * @param zipPath Zip file path.
     * @param outputDirectory Output directory for extracted files.
     */
    @Throws(IOException::class)
    suspend fun unzipFile(
        zipPath: String,
        outputDirectory: String,
    ): Boolean =
        withContext(Dispatchers.IO) {
            // mkdirs creates any missing parents, unlike the mkdir calls in the callers.
            val outDir = File(outputDirectory)
            if (!outDir.exists()) {
                outDir.mkdirs()
            }

            val zipInputStream = ZipInputStream(FileInputStream(zipPath))
            try {
            var entry = zipInputStream.nextEntry
            // One 1 MiB buffer is reused for every entry.
            val bufferSize = 1024 * 1024
            val buffer = ByteArray(bufferSize)

            while (entry != null) {
                // Entries starting with .. or whose canonical path falls outside outDir, such as
                // a/../../x, are skipped without writing anything.
                if (entry.name.startsWith("../") ||
                    entry.name.startsWith("..") ||
                    !isInsideDirectory(outDir, File(outputDirectory + File.separator + entry.name))
                ) {
                    entry = zipInputStream.nextEntry
                } else {
                    if (entry.isDirectory) {
                        val dir = File(outputDirectory + File.separator + entry.name)
                        if (!dir.exists()) {
                            dir.mkdirs()
                        }
                    } else {
                        // Only file entries are checked for __MACOSX, so such folders are still
                        // created and just left empty.
                        if (entry.name.contains("__MACOSX")) {
                            entry = zipInputStream.nextEntry
                            continue
                        }

                        val file = File(outputDirectory + File.separator + entry.name)
                        // Existing files are left untouched, so unpacking into a folder used
                        // before does not overwrite them.
                        if (!file.exists()) {
                            // createNewFile needs the parent folder, so it is created first.
                            file.parentFile?.mkdirs()
                            file.createNewFile()
                            val outputStream = FileOutputStream(file)
                            var bytesRead: Int
                            // read returns -1 at the end of the current entry, not of the whole
                            // archive, so this loop copies one entry.
                            while (zipInputStream.read(buffer).also { bytesRead = it } != -1) {
                                outputStream.write(buffer, 0, bytesRead)
                            }
                            outputStream.close()
                        }
                    }
                    entry = zipInputStream.nextEntry
                }
            }
            } finally {
                // Closing the ZipInputStream also closes the FileInputStream it wraps.
                zipInputStream.close()
            }
            // Reached only when no exception was thrown; errors propagate to the caller.
            return@withContext true
        }

    /**
     * Compares canonical paths, which have .. segments and symlinks resolved.
     */
    private fun isInsideDirectory(
        baseDir: File,
        target: File,
    ): Boolean {
        val basePath = baseDir.canonicalPath
        val targetPath = target.canonicalPath
        // The appended separator stops a sibling such as /data/wall2 from passing for the base
        // /data/wall.
        val prefix = if (basePath.endsWith(File.separator)) basePath else basePath + File.separator
        return targetPath == basePath || targetPath.startsWith(prefix)
    }
}
