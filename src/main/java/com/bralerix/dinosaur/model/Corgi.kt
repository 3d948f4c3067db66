/*
 * Plays the runner of the dinosaur scene. Each update call reads a press from the touch detector,
 * steps a jump under constant gravity and moves the hit box. Drawing then paints the running or
 * jumping sprite at the new x and y.
 */
package com.bralerix.dinosaur.model

import android.graphics.Bitmap
import android.graphics.Rect
import app.touch.FrameCanvas
import app.touch.TouchGestureDetector
import sprites.JumpingAnimatedSprite
import kotlin.math.sqrt

/**
 * 柯基对象: runs on the ground and jumps when the screen is pressed.
 */
class Corgi(
    screenWidth: Int,
    screenHeight: Int,
    private val touchListener: TouchGestureDetector,
    sprites: List<Bitmap>,
    jump: Bitmap,
    scale: Float
) : ObjectPuz() {
    private val animationCorgi = JumpingAnimatedSprite(sprites, jump, scale)
    private val groundY: Double
    /**
     * Gravity and jumpSpeed are in pixels per update, so the arc scales with the screen. At a
     * height of 1200, gravity is 2 and jumpSpeed is about 53.7, so the jump peaks near 720 pixels
     * up.
     */
    private val gravity = screenHeight / 600.0
    // reaches about 60% of the screen height, above the coin line at a third
    private val jumpSpeed = sqrt(2 * gravity * screenHeight * 0.6)
    private var velocity = 0.0

    init {
        maxScreenX = screenWidth
        maxScreenY = screenHeight
        weight = (sprites[0].width * scale).toInt()
        height = (sprites[0].height * scale).toInt()
        x = screenWidth * 0.1
        groundY = (screenHeight - height).toDouble()
        y = groundY
        hitBox = Rect(x.toInt(), y.toInt(), weight, height)
    }

    override fun update() {
        if (y >= groundY && touchListener.consumePress()) {
            velocity = -jumpSpeed
        }
        // y grows downward, so a negative velocity rises. A landing snaps y to groundY and sets
        // velocity back to zero.
        if (velocity != 0.0 || y < groundY) {
            y += velocity
            velocity += gravity
            if (y >= groundY) {
                y = groundY
                velocity = 0.0
            }
            animationCorgi.resetToJump()
        } else {
            animationCorgi.advanceFrame()
        }
        hitBox?.set(x.toInt(), y.toInt(), weight, height)
    }

    override fun drawing(graphicsPuz: FrameCanvas) {
        animationCorgi.draw(graphicsPuz, x, y)
    }
}
