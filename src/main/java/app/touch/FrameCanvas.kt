/*
 * Wraps a frame bitmap in a Canvas so textures can be drawn onto it through a Matrix, and exposes
 * the frame's size.
 */
package app.touch

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix

class FrameCanvas(frameBitmap: Bitmap) {
    private val canvas: Canvas = Canvas(frameBitmap)

    val width: Int = frameBitmap.width
    val height: Int = frameBitmap.height

    fun drawBitmap(textureGame: Bitmap, matrix: Matrix) {
        canvas.drawBitmap(textureGame, matrix, null)
    }
}
