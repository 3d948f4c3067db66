/*
 * Declares renderer lifecycle calls: sizing, starting, stopping, drawing onto a Canvas, and
 * teardown.
 */
package app.element

import android.graphics.Canvas

interface ElementRenderer {
    fun setSize(width: Int, height: Int)
    fun destroy()
    fun start()
    fun stop()
    fun draw(canvas: Canvas)
}
