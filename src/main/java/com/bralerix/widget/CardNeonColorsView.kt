/*
 * Draws a rounded rectangle filled from a color string. ColorArrays.parseColors turns the string
 * into color ints. A null result shows the placeholder color, one color gives a solid fill, and
 * two or more give a diagonal gradient from the top-left to the bottom-right corner. setColors and
 * onSizeChanged both rebuild the shared paint, because the gradient needs the view size. Colors
 * set before the first layout therefore show the placeholder until the view is sized.
 */
package com.bralerix.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import com.halokeyboard.led.theme.rgb.R
import app.styleable.StyleableAttrIds
import config.store.ColorArrays

class CardNeonColorsView(context: Context?, set: AttributeSet?) : View(context, set) {
    private var colors: String? = null
    private var colorValues: IntArray? = null
    private var viewWidth = 0
    private var viewHeight = 0
    private val placeholderColor = resources.getColor(R.color.neon_placeholder_color)
    @Suppress("DEPRECATION")
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = placeholderColor
        shader = null
    }

    /**
     * Kept equal to the view size by onSizeChanged; it stays empty before that, so nothing visible
     * is drawn.
     */
    private val bounds = RectF()
    private var cornerRadius = 0f

    init {
        context?.obtainStyledAttributes(set, StyleableAttrIds.CardNeonColorsView, 0, 0)?.apply {
            // Attribute index 0 is the corner radius in pixels. It defaults to 0, which gives
            // square corners.
            cornerRadius = getDimensionPixelSize(0, 0).toFloat()
            recycle()
        }
    }

    private fun updateShader() {
        val values = ColorArrays.parseColors(colors)
        colorValues = values
        if (values == null) {
            paint.shader = null
            paint.color = placeholderColor
        } else if (values.size == 1) {
            paint.shader = null
            paint.color = colorValues?.get(0) ?: placeholderColor
        } else {
            // A gradient needs a positive size to span, so an unsized view falls back to the
            // placeholder until onSizeChanged runs.
            if (viewWidth > 0 && viewHeight > 0) {
                paint.shader = LinearGradient(
                    0f,
                    0f,
                    viewWidth.toFloat(),
                    viewHeight.toFloat(),
                    values,
                    null,
                    Shader.TileMode.CLAMP,
                )
            } else {
                paint.shader = null
                paint.color = placeholderColor
            }
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        viewWidth = w
        viewHeight = h
        bounds.set(0f, 0f, w.toFloat(), h.toFloat())
        updateShader()
    }

    fun setColors(colors: String) {
        // Calls from other threads are moved to the UI thread, where onDraw reads the paint.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Handler(Looper.getMainLooper()).post { setColors(colors) }
            return
        }
        // An identical string skips the rebuild and redraw. Size-driven rebuilds happen in
        // onSizeChanged regardless.
        if (this.colors == colors) return
        this.colors = colors
        updateShader()
        // postInvalidate schedules the redraw.
        postInvalidate()
    }

    override fun onDraw(canvas: Canvas) {
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint)
    }
}
