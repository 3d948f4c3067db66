/*
 * A scaled coin bitmap that stays put while speed is 0 and moves left by speed on each update. Its
 * hitBox is refreshed from x, y and the scaled size after every move.
 */
package com.bralerix.dinosaur.model

import android.graphics.Bitmap
import android.graphics.Rect
import app.touch.FrameCanvas
import sprites.ScaledSprite

/**
 * 金币对象
 */
class Coin(startX: Double, startY: Double, screenWidth: Int, screenHeight: Int, coin: Bitmap, scale: Float) : ObjectPuz() {
    private val animationCoin: ScaledSprite = ScaledSprite(coin, scale)

    init {
        speed = 0
        x = startX
        y = startY
        maxScreenX = screenWidth
        maxScreenY = screenHeight
        // The size is the bitmap size times scale, truncated; 64 px at 1.5 gives 96.
        weight = (coin.width * scale).toInt()
        height = (coin.height * scale).toInt()
        hitBox = Rect(startX.toInt(), startY.toInt(), weight, height)
    }

    override fun update() {
        x -= speed
        // 飞出屏幕
        if (x <= -weight) {
            // Parks the coin past the right edge, for example 1.1 × 1080 = 1188, so it stays off
            // screen until it moves again.
            x = maxScreenX * 1.1
            // 重置速度为零
            speed = 0
        }
        hitBox?.set(x.toInt(), y.toInt(), weight, height)
    }

    override fun drawing(graphicsPuz: FrameCanvas) {
        animationCoin.draw(graphicsPuz, x, y)
    }
}
