/*
 * Merges a cover bitmap onto an image bitmap and writes the result to the given path.
 */
package image.watermark

import android.graphics.Bitmap

interface ImageCompositor {

    fun composite(imgBitmap: Bitmap, coverBitmap: Bitmap, outPath: String)
}
