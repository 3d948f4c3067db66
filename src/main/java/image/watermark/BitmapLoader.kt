/*
 * Abstracts how an image file becomes a Bitmap, giving null for files that cannot be read as one.
 */
package image.watermark

import android.graphics.Bitmap
import java.io.File

interface BitmapLoader {

    fun loadBitmap(file: File): Bitmap?
}
