/*
 * Loops through walking frames at a fixed 4 ticks each, and can show a separate jump bitmap until
 * advanceFrame next reaches a frame boundary.
 */
package sprites

import android.graphics.Bitmap
import android.graphics.Matrix
import app.touch.FrameCanvas

class JumpingAnimatedSprite(
    sprites: List<Bitmap>,
    jump: Bitmap,
    private val scale: Float
) {
    private val frames = sprites
    private val frameInterval = 4
    private var currentFrame: Bitmap = sprites[0]
    private val jumpFrame = jump
    private var frameIndex = 0
    private val matrix = Matrix()
    /**
     * Example: 2 frames give a loop of 8 ticks.
     */
    private val cycleLength = sprites.size * frameInterval

    fun draw(graphicsPuz: FrameCanvas, x: Double, y: Double) {
        // Scaling before translating keeps x and y in plain canvas pixels.
        matrix.setScale(scale, scale)
        matrix.postTranslate(x.toFloat(), y.toFloat())
        graphicsPuz.drawBitmap(currentFrame, matrix)
    }

    fun advanceFrame() {
        if (frameIndex % frameInterval == 0) {
            currentFrame = frames[frameIndex / frameInterval]
        }
        frameIndex++
        if (frameIndex >= cycleLength) frameIndex = 0
    }

    /**
     * Lasts only until advanceFrame reaches an index divisible by 4, which puts a walking frame
     * back.
     */
    fun resetToJump() {
        currentFrame = jumpFrame
    }
}
