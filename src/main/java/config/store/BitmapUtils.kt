/*
 * Null-safe bitmap checks; all three functions give the same answer, true for a null or recycled
 * bitmap.
 */
package config.store

import android.graphics.Bitmap

object BitmapUtils {

    // A null bitmap counts as recycled.
    @JvmStatic
    fun isRecycled(bitmap: Bitmap?): Boolean {
        if (bitmap == null) return true
        return bitmap.isRecycled
    }

    @JvmStatic
    fun isNullOrRecycled(bitmap: Bitmap?): Boolean = isRecycled(bitmap)

    @JvmStatic
    fun isInvalid(bitmap: Bitmap?): Boolean = isRecycled(bitmap)
}
