/*
 * Loops through bitmap frames, showing each for frameInterval calls of advanceFrame, and draws the
 * current frame scaled to the canvas height.
 */
package sprites

import android.graphics.Bitmap
import android.graphics.Matrix
import app.touch.FrameCanvas

class AnimatedSprite(
    sprites: List<Bitmap>,
    private val frameInterval: Int
) {
    private val frames = sprites
    /**
     * An empty list throws here, at construction.
     */
    private var currentFrame: Bitmap = sprites[0]
    private var frameIndex = 0
    /**
     * Ticks in one full loop: 3 frames with interval 4 gives 12.
     */
    private val frameCount = sprites.size * frameInterval
    private val matrix = Matrix()

    fun draw(graphicsPuz: FrameCanvas, x: Double, y: Double) {
        val scale = graphicsPuz.height.toFloat() / currentFrame.height
        // Translating before scaling means x and y are multiplied by scale as well.
        matrix.setTranslate(x.toFloat(), y.toFloat())
        matrix.postScale(scale, scale)
        graphicsPuz.drawBitmap(currentFrame, matrix)
    }

    fun advanceFrame() {
        if (frames.size == 1) return
        // Example: with interval 4, indexes 0–3 show frame 0 and index 4 switches to frame 1.
        if (frameIndex % frameInterval == 0) {
            currentFrame = frames[frameIndex / frameInterval]
        }
        frameIndex++
        if (frameIndex >= frameCount) frameIndex = 0
    }
}
