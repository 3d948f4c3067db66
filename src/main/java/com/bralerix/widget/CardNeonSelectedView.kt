/*
 * Draws a selection frame: a rounded rectangle stroked with a fixed three-color gradient, inset
 * from the edges, plus an optional bitmap pinned to the bottom-right corner. Sizes, the bitmap and
 * the direction are read once from attributes. The gradient is built in onSizeChanged, so no
 * border appears before the first sizing. onDraw reuses one paint for both parts. The stroke goes
 * first with its shader, and the shader is then cleared so the bitmap is drawn untinted on top.
 */
package com.bralerix.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import app.styleable.StyleableAttrIds

class CardNeonSelectedView(context: Context?, set: AttributeSet?) : View(context, set) {

    /**
     * An attribute direction of 1 means horizontal; any other value gives the diagonal gradient.
     */
    private val horizontalDirection = 1
    private val defaultDirection = 0
    private var viewWidth = 0f
    private var viewHeight = 0f
    /**
     * These defaults survive only when context is null. Otherwise init overwrites them, with 0 for
     * any attribute that is absent.
     */
    private var cornerRadius = 24f
    private var strokeWidth = 4f
    private var gradientDirection = defaultDirection
    private var inset = 4f
    private var gradient: LinearGradient? = null
    private val gradientColors = intArrayOf(
        Color.parseColor("#FF59D0FF"),
        Color.parseColor("#FFCF25FF"),
        Color.parseColor("#FFFFE817"),
    )
    @Suppress("DEPRECATION")
    private val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var bitmap: Bitmap? = null

    init {
        if (context != null) {
            context.obtainStyledAttributes(set, StyleableAttrIds.CardNeonSelectedView, 0, 0)
                ?.apply {
                    cornerRadius = getDimensionPixelSize(4, 0).toFloat()
                    strokeWidth =
                        getDimensionPixelSize(0, 0).toFloat()
                    inset =
                        getDimensionPixelSize(3, 0).toFloat()
                    val id = getResourceId(1, 0)
                    if (id != 0) {
                        // The bitmap is decoded once and kept for the view's lifetime.
                        bitmap = BitmapFactory.decodeResource(resources, id)
                    }
                    gradientDirection =
                        getInt(2, defaultDirection)
                    recycle()
                }
        }
    }

    override fun onDraw(canvas: Canvas) {
        gradient?.also {
            paint.shader = it
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = strokeWidth
            // The stroke is centered on this rectangle. With a 100x60 view and an inset of 4, the
            // rectangle is 4,4 to 96,56, and a 4px stroke reaches out to 2px from each edge.
            canvas.drawRoundRect(
                inset,
                inset,
                viewWidth - inset,
                viewHeight - inset,
                cornerRadius,
                cornerRadius,
                paint,
            )
        }
        bitmap?.also {
            paint.shader = null
            paint.style = Paint.Style.FILL
            // Aligns the bitmap's bottom-right corner with the view's. For example, a 20x20 bitmap
            // on a 100x60 view is drawn at 80,40.
            canvas.drawBitmap(it, viewWidth - it.width, viewHeight - it.height, paint)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        viewWidth = w.toFloat()
        viewHeight = h.toFloat()

        // A stroke width of 0 (the attribute default) leaves the gradient null, so onDraw draws no
        // border at all.
        gradient = if (strokeWidth > 0) {
            if (gradientDirection == horizontalDirection) {
                // Runs from the right edge to the left edge, so the first color sits at the right.
                // The other branch runs from the top-right to the bottom-left corner.
                LinearGradient(
                    viewWidth,
                    0f,
                    0f,
                    0f,
                    gradientColors,
                    null,
                    Shader.TileMode.CLAMP,
                )
            } else {
                LinearGradient(
                    viewWidth,
                    0f,
                    0f,
                    viewHeight,
                    gradientColors,
                    null,
                    Shader.TileMode.CLAMP,
                )
            }
        } else {
            null
        }
    }
}
