/*
 * Draws an optional bitmap scaled so its height fills the canvas; a null bitmap draws nothing.
 */
package sprites

import android.graphics.Bitmap
import android.graphics.Matrix
import app.touch.FrameCanvas

class StaticSprite(
    private val bitmap: Bitmap?
) {
    private val matrix = Matrix()

    fun draw(graphicsPuz: FrameCanvas, x: Double, y: Double) {
        bitmap ?: return

        val scale = graphicsPuz.height.toFloat() / bitmap.height
        // Translating before scaling means x and y are multiplied by scale too.
        matrix.setTranslate(x.toFloat(), y.toFloat())
        matrix.postScale(scale, scale)

        graphicsPuz.drawBitmap(bitmap, matrix)
    }
}
