/*
 * Writes a rectangle's corners as x,y pairs into an array of at least eight floats: top-left,
 * top-right, bottom-right, bottom-left, so pairs 0,1 and 4,5 are opposite corners.
 */
package app.keyboard.util

import android.graphics.Rect

object RectCorners {

    @JvmStatic
    fun fillCorners(
        corners: FloatArray,
        left: Float,
        top: Float,
        right: Float,
        bottom: Float
    ) {
         corners[0] = left
        corners[1] = top
        corners[2] = right
        corners[3] = top
        corners[4] = right
        corners[5] = bottom
        corners[6] = left
        corners[7] = bottom
    }

    @JvmStatic
    fun Rect.rectToCorners(corners: FloatArray) {
        fillCorners(corners, left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat())
    }
}
