/*
 * Shows an LED lighting effect that is created once, sized with the view, reset when hidden and
 * drawn through a software layer. refresh starts it, and onDraw then keeps redrawing while the
 * effect runs and the view is attached.
 */
package com.bralerix.inputmethod.keyboard.ui.view.widget

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View

import led.effects.CustomThemeLedEffect
import led.effects.LedEffect

class LightingFloatView(context: Context, attrs: AttributeSet) :
    View(context, attrs) {
    private var drawer: LedEffect? = null

    init {
        if (drawer == null) {
            drawer = lightingFloatDraw
        }
        setLayerType(LAYER_TYPE_SOFTWARE, null)
    }

    fun refresh() {
        // Read before start so that a redraw is posted only when no onDraw loop is already
        // rescheduling itself.
        val animating = isAnimating
        if (drawer != null) {
            drawer!!.start()
        }
        if (!animating) {
            postInvalidate()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val animatedDrawer = drawer
        animatedDrawer?.let {
            it.draw(canvas)
            if (isAnimating) {
                // The effect's duration is the delay in milliseconds before the next frame; once
                // the effect stops or the view detaches, no further frame is queued.
                postInvalidateDelayed(it.duration)
            }
        }
    }

    override fun onSizeChanged(width: Int, height: Int, oldWidth: Int, oldHeight: Int) {
        super.onSizeChanged(width, height, oldWidth, oldHeight)
        val animatedDrawer = drawer
        animatedDrawer?.setSize(width, height)
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        val animatedDrawer = drawer
        animatedDrawer?.let {
            // Any state other than VISIBLE, whether INVISIBLE or GONE, resets the effect.
            if (visibility != VISIBLE) {
                it.reset()
            }
        }
    }

    private val isAnimating: Boolean
        get() = isAttachedToWindow && drawer != null && drawer!!.isRunning

    private val lightingFloatDraw: LedEffect?
        get() = CustomThemeLedEffect()
}
