/*
 * Draws one bitmap at a fixed scale, with its top-left corner at (x, y) in canvas pixels.
 */
package sprites

import android.graphics.Bitmap
import android.graphics.Matrix
import app.touch.FrameCanvas

class ScaledSprite(
    private val bitmap: Bitmap,
    private val scale: Float
) {
    private val matrix = Matrix()

    fun draw(graphicsPuz: FrameCanvas, x: Double, y: Double) {
        // Scale is applied first, so the translation itself is not scaled.
        matrix.setScale(scale, scale)
        matrix.postTranslate(x.toFloat(), y.toFloat())
        graphicsPuz.drawBitmap(bitmap, matrix)
    }
}
