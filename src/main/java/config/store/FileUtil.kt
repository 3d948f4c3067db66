/*
 * Resolves the app's private files, cache and external folders and named subfolders such as
 * images, backgrounds and wallpaper. getDir and getCacheDir create the folder on the way.
 * Overloads without a Context get it from AppContextHolder. Small text values are kept as whole
 * files in the files folder, and readString returns null for anything it can't read. The other
 * helpers copy, delete and close without throwing, or save a bitmap as a PNG in the cache.
 */
package config.store

import android.content.Context
import android.graphics.Bitmap
import com.bralerix.application.AppContextHolder
import java.io.Closeable
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * The app's files and folders, and small text files kept by name in the files folder.
 */
object FileUtil {

    /**
     * Looked up on every access rather than stored, so the object holds no Context of its own.
     */
    private val context: Context
        get() = AppContextHolder.getInstance().context

    @JvmStatic fun getFileDir(context: Context): File = context.filesDir

    /**
     * Calls ensureDir on every call, so the folder exists on return unless mkdirs failed, for
     * example because a plain file already has that name.
     */
    @JvmStatic fun getDir(context: Context, name: String): File = File(context.filesDir, name).also { ensureDir(it) }

    @JvmStatic fun getFile(context: Context, name: String): File = File(context.filesDir, name)

    /** A downloaded image (lighting style background) by its name. */
    @JvmStatic fun getFile(name: String): File = File(getDir(context, "images"), name)

    @JvmStatic fun getCacheFile(name: String): File = File(getCacheDir(context), name)

    /**
     * Sits under cacheDir, whose contents the system may clear when storage runs low, so files
     * here can vanish between runs.
     */
    @JvmStatic fun getCacheDir(context: Context): File = File(context.cacheDir, "files").also { ensureDir(it) }

    @JvmStatic fun getBackgroundFile(token: String): File = File(getDir(context, "backgrounds"), token)

    @JvmStatic fun getParallaxDir(context: Context): File = getDir(context, "parallax")

    @JvmStatic fun getWallpaperDir(context: Context): File = getDir(context, "wallpaper")

    /**
     * getExternalFilesDir returns null when shared storage isn't available, and the internal files
     * folder is used then.
     */
    @JvmStatic fun getExternalDir(context: Context): File = context.getExternalFilesDir(null) ?: context.filesDir

    @JvmStatic fun getStickerDir(context: Context): String? = getDir(context, "sticker").absolutePath

    @JvmStatic fun getShareDirectory(context: Context): String? = File(context.cacheDir, "share").absolutePath

    @JvmStatic fun getPushTempDir(context: Context): File = File(context.cacheDir, "push")

    /**
     * True when the path is already a folder or mkdirs made it; false when a file sits at that
     * path or creation failed.
     */
    @JvmStatic fun ensureDir(dir: File): Boolean = dir.isDirectory || dir.mkdirs()

    @JvmStatic fun ensureDirectory(dir: File): Boolean = ensureDir(dir)

    @JvmStatic fun exists(file: File?): Boolean = file != null && file.exists()

    /** An existing, non-empty file. */
    @JvmStatic fun isValidFile(file: File?): Boolean = file != null && file.isFile && file.length() > 0

    @JvmStatic fun isCached(file: File?): Boolean = isValidFile(file)

    @JvmStatic
    @Throws(IOException::class)
    fun createNewFile(file: File): Boolean {
        // Parents are made first because File.createNewFile throws when the folder is missing. It
        // returns false, without throwing, when the file already exists.
        file.parentFile?.let { ensureDir(it) }
        return file.createNewFile()
    }

    @JvmStatic fun delete(file: File?): Boolean = file != null && file.delete()

    @JvmStatic fun delete(context: Context, name: String): Boolean = getFile(context, name).delete()

    @JvmStatic fun deleteFile(path: String): Boolean = File(path).delete()

    @JvmStatic fun remove(context: Context, name: String): Boolean = delete(context, name)

    /**
     * Overwrites the destination; a missing source or any write failure surfaces as an IOException
     * and gives false.
     */
    @JvmStatic fun copyFile(source: File, destPath: String): Boolean = try {
        val dest = File(destPath)
        dest.parentFile?.let { ensureDir(it) }
        source.copyTo(dest, true)
        true
    } catch (e: IOException) {
        false
    }

    @JvmStatic fun copyFile(sourcePath: String, destPath: String): Boolean = copyFile(File(sourcePath), destPath)

    @JvmStatic fun close(closeable: Closeable?) = closeQuietly(closeable)

    @JvmStatic
    fun closeQuietly(closeable: Closeable?) {
        // Only IOException is swallowed; other exceptions from close still propagate.
        try {
            closeable?.close()
        } catch (e: IOException) {
        }
    }

    /** The text kept under name, or null if there is none. */
    @JvmStatic
    fun readString(context: Context, name: String?): String? {
        if (name == null) return null
        val file = getFile(context, name)
        return try {
            // A missing file, a path that is a folder and a read error all give null.
            if (file.isFile) file.readText() else null
        } catch (e: IOException) {
            null
        }
    }

    @JvmStatic
    fun writeString(context: Context, name: String?, value: String?): Boolean {
        if (name == null) return false
        // A null value removes the file, so a later readString on the same name returns null.
        if (value == null) return delete(context, name)
        return try {
            getFile(context, name).writeText(value)
            true
        } catch (e: IOException) {
            false
        }
    }

    @JvmStatic
    fun <T> get(context: Context, name: String, clazz: Class<T>): T? {
        val value = readString(context, name)
        // readString yields only a String or null, so only String.class can match; any other
        // class, or a missing entry, gives null.
        return if (clazz.isInstance(value)) clazz.cast(value) else null
    }

    @JvmStatic fun put(context: Context, name: String, value: String?): Boolean = writeString(context, name, value)

    /** Saves the bitmap as a PNG in the cache folder and returns the file. */
    @JvmStatic
    @Throws(IOException::class)
    fun saveBitmap(context: Context, bitmap: Bitmap): File {
        // The name comes from the current millisecond time. PNG is lossless, so the quality
        // argument 100 doesn't change the output.
        val file = File(getCacheDir(context), "crop_${System.currentTimeMillis()}.png")
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }
}
