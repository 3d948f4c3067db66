/*
 * A FrameLayout that draws a gradient stroke border on top of its children after they have drawn.
 * Width, corner radius and up to three colors are read once from attributes. The gradient and the
 * border rectangle are rebuilt on every draw from the current size, so resizing needs no extra
 * handling.
 */
package com.bralerix.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.widget.FrameLayout
import app.styleable.StyleableAttrIds

class GradientBorderView(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {

    private var borderWidth = 0f
    private var cornerRadius = 0f
    private val borderRect = RectF()
    private val borderPaint = Paint()
    private var startColor: Int = Color.TRANSPARENT
    private var middleColor: Int = Color.TRANSPARENT
    private var endColor: Int = Color.TRANSPARENT

    init {
        val typedArray = context.obtainStyledAttributes(attrs, StyleableAttrIds.GradientBorderView)
        // Styleable indices: 0 width, 3 radius, 4 start, 1 middle, 2 end. Each color defaults to
        // transparent.
        borderWidth = typedArray.getDimension(0, 0f)
        cornerRadius = typedArray.getDimension(3, 0f)
        startColor = typedArray.getColor(4, Color.TRANSPARENT)
        middleColor = typedArray.getColor(1, Color.TRANSPARENT)
        endColor = typedArray.getColor(2, Color.TRANSPARENT)
        typedArray.recycle()
        borderPaint.style = Paint.Style.STROKE
        // The stroke width is fixed at construction; changing borderWidth later would not update
        // the paint.
        borderPaint.strokeWidth = borderWidth
    }

    @SuppressLint("DrawAllocation")
    override fun dispatchDraw(canvas: Canvas) {
        // Children are drawn first, so the border sits over any content that reaches the edges.
        super.dispatchDraw(canvas)
        val width = width.toFloat()
        val height = height.toFloat()
        // Without a middle color the gradient runs from start to end only
        val gradient = when (middleColor) {
            Color.TRANSPARENT -> {
                LinearGradient(
                    0f,
                    0f,
                    width,
                    height,
                    intArrayOf(startColor, endColor),
                    null,
                    Shader.TileMode.CLAMP,
                )
            }

            else -> {
                LinearGradient(
                    0f,
                    0f,
                    width,
                    height,
                    intArrayOf(startColor, middleColor, endColor),
                    null,
                    Shader.TileMode.CLAMP,
                )
            }
        }
        borderPaint.shader = gradient
        // Insetting by half the stroke keeps the whole stroke inside the view. With a width of 4
        // on a 200x100 view, the rectangle is 2,2 to 198,98 and the stroke covers 0 to 4 on each
        // side.
        borderRect.set(
            borderWidth / 2,
            borderWidth / 2,
            width - borderWidth / 2,
            height - borderWidth / 2,
        )
        canvas.drawRoundRect(borderRect, cornerRadius, cornerRadius, borderPaint)
    }
}
