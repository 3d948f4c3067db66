/*
 * Decodes an image file by its absolute path with BitmapFactory, returning null when the file
 * cannot be decoded.
 */
package image.watermark

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File

class BitmapFileLoader : BitmapLoader {

    override fun loadBitmap(file: File): Bitmap? {
        return BitmapFactory.decodeFile(file.absolutePath)
    }
}
