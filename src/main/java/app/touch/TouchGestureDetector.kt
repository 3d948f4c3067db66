/*
 * Records the latest press and release point from a view's touch events, so a polling loop can
 * take each one once through consumePress and consumeRelease. onTouch updates the flags inside
 * synchronized(this) and always claims the event. A poll succeeds only if the stored point lies
 * inside the detector's width and height.
 */
package app.touch

import android.view.MotionEvent
import android.view.View

class TouchGestureDetector(private val width: Int, private val height: Int) :
    View.OnTouchListener {

    private var touchX = 0f
    private var touchY = 0f

    private var pressed = false
    private var released = false

    override fun onTouch(view: View?, event: MotionEvent): Boolean {
        synchronized(this@TouchGestureDetector) {
            // Flags are reset only by press and release events, so a move or other event arriving
            // before they are consumed keeps a pending press or release.
            if (event.action == MotionEvent.ACTION_DOWN || event.action == MotionEvent.ACTION_UP) {
                pressed = false
                released = false
            }

            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    touchX = event.x
                    touchY = event.y
                    pressed = true
                    released = false
                }
                MotionEvent.ACTION_UP -> {
                    touchX = event.x
                    touchY = event.y
                    pressed = false
                    released = true
                }
            }
        }
        return true
    }

    /**
     * Taking a press also marks a release as pending, so a later consumeRelease can succeed even
     * before ACTION_UP arrives.
     */
    fun consumePress(): Boolean {
        if (pressed) {
            if (!released) {
                released = true
            }
            // The accepted x range is 0 to width - 1, and y runs from 1 to height, since height -
            // (height - 1) is 1, for example 1 to 100 when height is 100.
            if (touchX >= 0 && touchX <= width - 1) {
                if (touchY <= height && touchY >= height - (height - 1)) {
                    // An out-of-bounds press stays pending and keeps returning false until a new
                    // down or up event resets it.
                    pressed = false
                    return true
                }
            }
        }
        return false
    }

    fun consumeRelease(): Boolean {
        if (released) {
            if (touchX >= 0 && touchX <= width - 1) {
                if (touchY <= height && touchY >= height - (height - 1)) {
                    // Cleared only when the point is in bounds, with the same limits as
                    // consumePress.
                    released = false
                    return true
                }
            }
        }
        return false
    }
}
