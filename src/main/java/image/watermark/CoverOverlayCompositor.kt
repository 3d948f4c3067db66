/*
 * Stretches the cover to the image's exact size, ignoring aspect ratio, and draws it over the
 * image, so a 100x50 cover on a 400x300 image fills all 400x300. The ARGB_8888 result is written
 * to outPath as PNG, replacing any file there, and the stream closes even if compress throws.
 */
package image.watermark

import android.graphics.Bitmap
import android.graphics.Canvas
import java.io.FileOutputStream

class CoverOverlayCompositor : ImageCompositor {

    override fun composite(imgBitmap: Bitmap, coverBitmap: Bitmap, outPath: String) {
        val resultBitmap = Bitmap.createBitmap(imgBitmap.width, imgBitmap.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(resultBitmap)
        canvas.drawBitmap(imgBitmap, 0f, 0f, null)
        canvas.drawBitmap(Bitmap.createScaledBitmap(coverBitmap, imgBitmap.width, imgBitmap.height, true), 0f, 0f, null)
        FileOutputStream(outPath).use { out ->
            resultBitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
        }
    }
}
