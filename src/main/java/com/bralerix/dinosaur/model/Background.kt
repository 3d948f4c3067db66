/*
 * Scrolls a static bitmap left by speed, 1, on each update and draws it at x, with y held at 0.
 */
package com.bralerix.dinosaur.model

import android.graphics.Bitmap
import app.touch.FrameCanvas
import sprites.StaticSprite

/**
 * 背景对象
 */
class Background(startX: Double, background: Bitmap) : ObjectPuz() {
    private val animationBackground: StaticSprite = StaticSprite(background)

    init {
        speed = 1
        x = startX
        y = 0.0
        weight = background.width
    }

    override fun update() {
        x -= speed
        // With weight 800, x reaching -800 resets to 800, one image width to the right.
        if (x <= -weight) {
            x = weight.toDouble()
        }
    }

    override fun drawing(graphicsPuz: FrameCanvas) {
        animationBackground.draw(graphicsPuz, x, y)
    }
}
