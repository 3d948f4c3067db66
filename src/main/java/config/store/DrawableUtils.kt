/*
 * Converts between drawables, views and bitmaps, and blurs, tints and saves them. toBitmap draws a
 * drawable at a given size, and drawToBitmap reuses a BitmapDrawable's bitmap when it already
 * fits. blurBitmap runs a separable box blur through boxBlur on an int pixel array. Failures
 * return null, or the input bitmap in the case of the blur.
 */
package config.store

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import java.io.File
import java.io.FileOutputStream

/**
 * Drawables to bitmaps and back, blurring, tinting and saving.
 */
object DrawableUtils {

    /** Draws the drawable into a new bitmap of the given size, or null if that can't be done. */
    @JvmStatic
    fun toBitmap(drawable: Drawable?, width: Int, height: Int, config: Bitmap.Config): Bitmap? {
        // Rejects null and non-positive sizes before any allocation, since createBitmap throws on
        // those.
        if (drawable == null || width <= 0 || height <= 0) return null
        // Catches Throwable, not Exception, so an OutOfMemoryError from a large createBitmap also
        // yields null.
        return try {
            val bitmap = Bitmap.createBitmap(width, height, config)
            val canvas = Canvas(bitmap)
            // The bounds are saved here and put back after drawing, so a drawable shown elsewhere
            // keeps its place.
            val bounds = drawable.copyBounds()
            drawable.setBounds(0, 0, width, height)
            drawable.draw(canvas)
            drawable.bounds = bounds
            bitmap
        } catch (e: Throwable) {
            null
        }
    }

    /** A BitmapDrawable's own bitmap when it has that size, else the drawable drawn into a new one. */
    @JvmStatic
    fun drawToBitmap(drawable: Drawable?, width: Int, height: Int, config: Bitmap.Config): Bitmap? {
        if (drawable is BitmapDrawable) {
            val bitmap = drawable.bitmap
            if (bitmap != null && !bitmap.isRecycled && bitmap.width == width && bitmap.height == height) {
                // This is the drawable's own bitmap, not a copy, so recycling or changing it also
                // changes what the drawable shows.
                return bitmap
            }
        }
        return toBitmap(drawable, width, height, config)
    }

    @JvmStatic
    fun decodeResource(resources: Resources, id: Int): Bitmap? = BitmapFactory.decodeResource(resources, id)

    @JvmStatic
    fun getDrawable(context: Context, id: Int, sizeType: Int): Drawable? = ContextCompat.getDrawable(context, id)

    @JvmStatic
    fun getTintedDrawable(context: Context, id: Int, color: Int): Drawable? {
        val drawable = ContextCompat.getDrawable(context, id) ?: return null
        // mutate() gives the drawable its own state, so the tint does not reach other drawables
        // loaded from the same resource.
        val wrapped = DrawableCompat.wrap(drawable.mutate())
        DrawableCompat.setTint(wrapped, color)
        return wrapped
    }

    /** The view as it is drawn now, or null if it has no size. */
    @JvmStatic
    fun captureBitmap(view: View?): Bitmap? {
        // Before layout a view has zero size, so this returns null.
        if (view == null || view.width <= 0 || view.height <= 0) return null
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return bitmap
    }

    /** The background drawn at the bitmap's size with the bitmap over it. */
    @JvmStatic
    fun combineBitmap(background: Drawable?, bitmap: Bitmap?): Bitmap? {
        if (bitmap == null || bitmap.isRecycled) return null
        val result = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        background?.let {
            it.setBounds(0, 0, bitmap.width, bitmap.height)
            it.draw(canvas)
        }
        canvas.drawBitmap(bitmap, 0f, 0f, Paint(Paint.FILTER_BITMAP_FLAG))
        return result
    }

    /** Writes the bitmap to file; null if nothing could be written. */
    @JvmStatic
    fun saveBitmap(bitmap: Bitmap?, file: File, format: Bitmap.CompressFormat, quality: Int): File? {
        if (bitmap == null || bitmap.isRecycled) return null
        return try {
            // If the directory can't be made, FileOutputStream throws and the catch returns null.
            file.parentFile?.mkdirs()
            // use closes the stream even when compress throws; a false from compress also gives
            // null.
            val written = FileOutputStream(file).use { bitmap.compress(format, quality, it) }
            if (written) file else null
        } catch (e: Exception) {
            null
        }
    }

    @JvmStatic
    fun blur(context: Context, bitmap: Bitmap, radius: Float): Bitmap = blurBitmap(context, bitmap, radius)

    /** A box-blurred copy (two passes each way); the input itself if it can't be blurred. */
    @JvmStatic
    fun blurBitmap(context: Context, bitmap: Bitmap, radius: Float): Bitmap {
        // The radius is truncated, so 0.9 gives 0 and the same bitmap object comes back unblurred.
        val r = radius.toInt()
        if (r < 1 || bitmap.isRecycled) return bitmap
        val w = bitmap.width
        val h = bitmap.height
        // Needs two int arrays of w*h; for a 1000x1000 bitmap that is about 8 MB.
        val pixels = IntArray(w * h)
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h)
        val temp = IntArray(w * h)
        // Each round blurs rows from pixels into temp, then columns from temp back into pixels, so
        // the result ends up in pixels. Repeated box blurs come close to a Gaussian.
        repeat(2) {
            boxBlur(pixels, temp, w, h, r, true)
            boxBlur(temp, pixels, w, h, r, false)
        }
        // The result is always a new ARGB_8888 bitmap, whatever the input's config.
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888)
    }

    /**
     * Keeps a sliding window sum per row or column: each output i is the average of inputs i-r to
     * i+r, clipped to the edges.
     */
    private fun boxBlur(src: IntArray, dst: IntArray, w: Int, h: Int, r: Int, horizontal: Boolean) {
        val lines = if (horizontal) h else w
        val length = if (horizontal) w else h
        for (line in 0 until lines) {
            var a = 0; var red = 0; var g = 0; var b = 0; var count = 0
            // Maps position i along the line to an array index: along a row when horizontal, down
            // a column otherwise.
            fun at(i: Int) = if (horizontal) line * w + i else i * w + line
            for (i in -r..r) {
                if (i in 0 until length) {
                    val c = src[at(i)]
                    // ushr keeps alpha unsigned; shr would make an opaque pixel's alpha negative.
                    a += c ushr 24; red += (c shr 16) and 0xff; g += (c shr 8) and 0xff; b += c and 0xff; count++
                }
            }
            for (i in 0 until length) {
                // count is the number of in-bounds pixels, so edges average fewer. For r = 1 and
                // length 4, the outputs average pixels 0-1, 0-2, 1-3 and 2-3. Integer division
                // truncates.
                dst[at(i)] = ((a / count) shl 24) or ((red / count) shl 16) or ((g / count) shl 8) or (b / count)
                // The window then slides: pixel i-r leaves, and pixel i+r+1 joins for the next
                // output.
                val out = i - r
                if (out >= 0) {
                    val c = src[at(out)]
                    a -= c ushr 24; red -= (c shr 16) and 0xff; g -= (c shr 8) and 0xff; b -= c and 0xff; count--
                }
                val inc = i + r + 1
                if (inc < length) {
                    val c = src[at(inc)]
                    a += c ushr 24; red += (c shr 16) and 0xff; g += (c shr 8) and 0xff; b += c and 0xff; count++
                }
            }
        }
    }

    /** Color emoji fonts came with Android 4.4; before that emoji are drawn black and white. */
    @JvmStatic
    fun prefersBlackAndWhiteEmoji(context: Context): Boolean = Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT
}
