/*
 * An animated element that moves left by one unit and advances one animation frame on each update,
 * then wraps back to the right once it is fully past the left edge.
 */
package com.bralerix.dinosaur.model

import android.graphics.Bitmap
import app.touch.FrameCanvas
import sprites.AnimatedSprite

/**
 * 背景元素对象
 */
class BackgroundElement(startX: Double, startY: Double, private val backgroundWidth: Int, sprites: List<Bitmap>, frames: Int = 6) : ObjectPuz() {
    private val animationElement: AnimatedSprite = AnimatedSprite(sprites, frames)

    init {
        speed = 1
        x = startX
        y = startY
        weight = sprites[0].width
    }

    override fun update() {
        x -= speed
        // 一旦飞出屏幕,回到时间的起点
        if (x <= -weight) {
            // Wraps to backgroundWidth minus its own width; 1080 and 120 give x = 960, so its
            // right side lines up with backgroundWidth.
            x = (backgroundWidth - weight).toDouble()
        }
        animationElement.advanceFrame()
    }

    override fun drawing(graphicsPuz: FrameCanvas) {
        animationElement.draw(graphicsPuz, x, y)
    }
}
