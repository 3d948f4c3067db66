/*
 * Contract for a sized, startable LED animation that draws onto a canvas and can be reset.
 */
package led.effects

import android.graphics.Canvas

interface LedEffect {
    val duration: Long

    fun setSize(
        width: Int,
        height: Int,
    )

    fun start()

    fun draw(canvas: Canvas)

    val isRunning: Boolean

    fun reset()
}
