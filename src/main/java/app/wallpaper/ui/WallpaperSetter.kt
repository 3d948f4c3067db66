/*
 * Fetches images through Glide, reshapes them to fit the device screen and passes them to
 * WallpaperManager. downloadFile only reads from Glide's cache, so an image that is not already
 * cached gives null. downloadAndTransform then crops the image by hand to the screen's aspect
 * ratio. downloadPictureAndTransform instead lets Glide center-crop and scale it to the screen's
 * pixel size. Both transforms save their result in filesDir under a hashed name through
 * writeBitmapToFile, and fall back to the downloaded file when anything throws; setWallpaper then
 * applies a file to the home screen, the lock screen or both.
 */
package app.wallpaper.ui

import android.app.WallpaperManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Rect
import android.os.Build
import android.util.Size
import androidx.exifinterface.media.ExifInterface
import app.adconfig.HashUtils
import app.keyboard.util.ScreenSizeUtils
import com.bumptech.glide.Glide
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.math.abs

object WallpaperSetter {

/**
 * A null from downloadFile or any exception gives null, while a failed transform still gives the
 * downloaded file.
 */
suspend fun downloadAndTransform(ctx: Context, url: String): File? = try {
    downloadFile(ctx, url)?.let { transformationTargetWallpaperFiles(ctx, it) }
} catch (e: Exception) {
    null
}

suspend fun downloadPictureAndTransform(ctx: Context, url: String): File? = try {
    downloadFile(ctx, url)?.let { transformationFiles(ctx, it) }
} catch (e: Exception) {
    null
}

/**
 * Missing tags and unreadable files both fall back to ORIENTATION_NORMAL.
 */
fun getImageOrientation(imgPath: String): Int {
    var orientation = ExifInterface.ORIENTATION_NORMAL
    try {
        val exifInterface = ExifInterface(imgPath)
        orientation = exifInterface.getAttributeInt(
            ExifInterface.TAG_ORIENTATION, orientation
        )
    } catch (e: IOException) {
        e.printStackTrace()
    }
    return orientation
}

/**
 * With inJustDecodeBounds only the header is read and no pixels are allocated. A 4000x3000 photo
 * tagged ROTATE_90 is reported as 3000x4000, its upright size.
 */
private fun decodeImageSize(path: String): Size {
    val options = BitmapFactory.Options().apply {
        inJustDecodeBounds = true
    }
    BitmapFactory.decodeFile(path, options)

    val width = options.outWidth
    val height = options.outHeight

    val orientation = getImageOrientation(path)
    return when (orientation) {
        ExifInterface.ORIENTATION_ROTATE_90,
        ExifInterface.ORIENTATION_ROTATE_270 -> Size(height, width)

        else -> Size(width, height)
    }
}

// The output is named after a hash of the source name and keeps the source's extension.
private fun writeBitmapToFile(ctx: Context, file: File, final: Bitmap): File {
    val hashName = HashUtils.md5(file.name)
    val fileExtension = file.extension
    // A source named a.png gives the hash plus ".png". An empty extension always matches endsWith,
    // so that name gets no suffix.
    val suffix = if (!hashName.endsWith(fileExtension)) ".$fileExtension" else ""
    // Every extension except png, including none, is encoded as JPEG at quality 100.
    val compressFormat = when {
        fileExtension.equals("png", ignoreCase = true) -> Bitmap.CompressFormat.PNG
        else -> Bitmap.CompressFormat.JPEG
    }
    val targetFile = File(ctx.filesDir, "$hashName$suffix")
    // Any earlier output from a source with the same name is replaced.
    if (targetFile.exists()) {
        targetFile.delete()
    }
    targetFile.outputStream().use { output ->
        final.compress(compressFormat, 100, output)
    }
    return targetFile
}

fun setWallpaper(ctx: Context, file: File, which: Int?): Boolean {
    return try {
        val wallpaperManager = WallpaperManager.getInstance(ctx.applicationContext)
        // On API 24 and up with a flag, only that screen is set, with backup allowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && which != null) {
            when (which) {
                WallpaperManager.FLAG_SYSTEM -> {
                    file.inputStream().use { input ->
                        wallpaperManager.setStream(input, null, true, WallpaperManager.FLAG_SYSTEM)
                    }
                }

                WallpaperManager.FLAG_LOCK -> {
                    file.inputStream().use { input ->
                        wallpaperManager.setStream(input, null, true, WallpaperManager.FLAG_LOCK)
                    }
                }

                else -> {
                    // Any other flag value goes to the plain setStream overload.
                    file.inputStream().use { input ->
                        wallpaperManager.setStream(input)
                    }
                }
            }
            return true
        }
        // A null flag sets each screen in turn, and each call opens a fresh stream because the
        // first one is consumed.
        if (which == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            wallpaperManager.setStream(file.inputStream(), null, true, WallpaperManager.FLAG_SYSTEM)
            wallpaperManager.setStream(file.inputStream(), null, true, WallpaperManager.FLAG_LOCK)
            return true
        }
        // Below API 24 the flag is ignored and the decoded bitmap goes through setBitmap.
        FileInputStream(file.path).use { inputStream ->
            val bitmap = BitmapFactory.decodeStream(inputStream)
            wallpaperManager.setBitmap(bitmap)
        }
        return true
    } catch (e: Exception) {
        false
    }
}

suspend fun downloadFile(ctx: Context, url: String): File? =
    withContext(Dispatchers.IO) {
        try {
            // onlyRetrieveFromCache keeps Glide off the network, so an uncached URL throws and
            // yields null. get() blocks, which is why this runs on the IO dispatcher.
            Glide.with(ctx)
                .downloadOnly()
                .load(url)
                .onlyRetrieveFromCache(true)
                .submit()
                .get()
        } catch (e: Exception) {
            null
        }
    }

suspend fun downloadPhoneFile(context: Context, url: String): File? =
    withContext(Dispatchers.IO) {

        try {
            // The local name is the URL path's last segment with the query dropped, so two URLs
            // ending in the same name share one file in cacheDir.
            val path = URL(url).path
            val fileName = File(path).name
            val destinationFile = File(context.cacheDir, fileName)
            destinationFile.outputStream().use { output ->
                val inputFile = Glide.with(context).downloadOnly().load(url).submit().get()
                inputFile.inputStream().use { input ->
                    input.copyTo(output)
                }
            }
            return@withContext destinationFile
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return@withContext null
    }

/**
 * centerCrop with override scales the image to fill the screen's width and height and cuts off the
 * overflow.
 */
suspend fun transformationFiles(ctx: Context, original: File): File = withContext(Dispatchers.IO) {

    try {
        val final = Glide.with(ctx)
            .asBitmap()
            .load(original)
            .centerCrop()
            .override(ScreenSizeUtils.getScreenWidth(), ScreenSizeUtils.getScreenHeight(ctx))
            .submit()
            .get()

        writeBitmapToFile(ctx, original, final)
    } catch (e: Exception) {
        original
    }
}

// Center-crops the image to the screen's aspect ratio; the original file is kept when the ratios already match.
suspend fun transformationTargetWallpaperFiles(ctx: Context, original: File): File =
    withContext(Dispatchers.IO) {

        try {
            val path = original.absolutePath
            val imgSize = decodeImageSize(path)
            val imgRatio = imgSize.width.toFloat() / imgSize.height
            val screenRatio = ScreenSizeUtils.getWidthRatio(ctx)
            // Ratios within 1% count as equal. For a 0.45 screen and a 0.452 image, 1 - 0.45/0.452
            // ≈ 0.004, so the original is returned.
            if (abs(1 - screenRatio / imgRatio) < 0.01) {
                return@withContext original
            }
            val targetWidth: Int
            val targetHeight: Int
            // A 3000x2000 image (ratio 1.5) on a 0.45 screen keeps its height of 2000 and gets a
            // width of 900. Then x = (3000-900)/2 = 1050 and y = 0.
            if (imgRatio > screenRatio) {
                targetHeight = imgSize.height
                targetWidth = (targetHeight * screenRatio).toInt()
            } else {
                targetWidth = imgSize.width
                targetHeight = (targetWidth / screenRatio).toInt()
            }
            val xPosition = (imgSize.width - targetWidth) / 2
            val yPosition = (imgSize.height - targetHeight) / 2

            // Turned as its EXIF says, so the pixels have the size the crop was worked out for; a
            // mirrored picture, whose size decodeImageSize does not swap, stays as stored.
            val source = BitmapFactory.decodeFile(path).let {
                val degrees = ExifInterface(path).let { exif -> if (exif.isFlipped) 0 else exif.rotationDegrees }
                if (degrees == 0) it
                else Bitmap.createBitmap(it, 0, 0, it.width, it.height, Matrix().apply { setRotate(degrees.toFloat()) }, true)
            }
            val bitmapPool = Glide.get(ctx).bitmapPool
            // The pool gives a bitmap of exactly the target size and config. When that bitmap is
            // usable, the crop is drawn into it with source and destination rects of equal size,
            // so no scaling happens.
            var final = bitmapPool.get(targetWidth, targetHeight, source.config)
            if (final.isRecycled) {
                final = Bitmap.createBitmap(
                    source, xPosition, yPosition, targetWidth, targetHeight
                )
            } else {
                val canvas = Canvas(final)
                val srcRect = Rect(
                    xPosition, yPosition, xPosition + targetWidth, yPosition + targetHeight
                )
                val dstRect = Rect(0, 0, final.width, final.height)
                canvas.drawBitmap(source, srcRect, dstRect, null)
            }
            val result = writeBitmapToFile(ctx, original, final)
            // Both bitmaps go back to Glide's pool only after the file is written, since the pool
            // may hand them out again.
            if (!source.isRecycled) bitmapPool.put(source)
            if (!final.isRecycled) bitmapPool.put(final)
            result
        } catch (e: Exception) {
            // Any failure, including an undecodable file, returns the original unchanged.
            original
        }
    }
}
