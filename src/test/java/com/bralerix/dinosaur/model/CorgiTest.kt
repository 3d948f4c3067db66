/*
 * Checks the dinosaur game's Corgi in a 400 by 300 field. A touch press makes it jump above the
 * top third and return to its starting height within 200 updates. CollisionDetector reports a hit
 * for a coin at the corgi's own position but not for one 100 px to the right. One 40 by 30 bitmap
 * serves as every sprite, at scale 1.
 */
package com.bralerix.dinosaur.model

import android.graphics.Bitmap
import android.os.SystemClock
import android.view.MotionEvent
import app.touch.TouchGestureDetector
import dinosaur.collision.CollisionDetector
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CorgiTest {
    private val touch = TouchGestureDetector(400, 300)
    private val sprite = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)
    private val corgi = Corgi(400, 300, touch, listOf(sprite), sprite, 1f)

    @Test
    fun aPressMakesTheCorgiJumpUpToTheCoinsAndLandAgain() {
        val ground = corgi.y
        val down = MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 100f, 100f, 0)
        touch.onTouch(null, down)

        // y grows downward, so the smallest y seen is the top of the jump. Below 100 means the
        // corgi rose into the top third.
        var highest = ground
        repeat(200) {
            corgi.update()
            highest = minOf(highest, corgi.y)
        }

        assertTrue(highest < 300 / 3.0)
        assertEquals(ground, corgi.y, 0.0)
    }

    @Test
    fun theCorgiCollectsACoinOnlyWhenTheyOverlap() {
        val coin = Coin(corgi.x, corgi.y, 400, 300, sprite, 1f)
        // Each coin is updated once before the collision check, so it is checked after a step of
        // movement.
        coin.update()
        assertTrue(CollisionDetector.collides(corgi, coin))

        val farCoin = Coin(corgi.x + 100, corgi.y, 400, 300, sprite, 1f)
        farCoin.update()
        assertFalse(CollisionDetector.collides(corgi, farCoin))
    }
}
