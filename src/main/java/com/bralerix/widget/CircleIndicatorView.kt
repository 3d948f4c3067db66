/*
 * Draws one dot per ViewPager2 page in a centred row, each with a 3dp radius and 6dp gaps, the
 * selected dot white and the rest translucent white. setUpWithViewPager copies the page count and
 * current item, then registers a page callback that refreshes both on each selection. Both paths
 * request a layout as well as a redraw because the measured width depends on the count.
 */
package com.bralerix.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.viewpager2.widget.ViewPager2

/**
 * A row of dots for the pages of a ViewPager2; the current page's dot is filled.
 */
class CircleIndicatorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {

    private val radius = 3 * resources.displayMetrics.density
    private val spacing = 6 * resources.displayMetrics.density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var count = 0
    private var selected = 0

    fun setUpWithViewPager(viewPager: ViewPager2) {
        // Without an adapter the count is zero and nothing is drawn.
        count = viewPager.adapter?.itemCount ?: 0
        selected = viewPager.currentItem
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                selected = position
                count = viewPager.adapter?.itemCount ?: 0
                requestLayout()
                invalidate()
            }
        })
        requestLayout()
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Example at density 2: radius 6px and spacing 12px, so 3 pages give 3*12 + 2*12 = 60px.
        // coerceAtLeast keeps 0 pages at 0 rather than -12.
        val width = (count * radius * 2 + (count - 1).coerceAtLeast(0) * spacing).toInt()
        setMeasuredDimension(
            resolveSize(width + paddingLeft + paddingRight, widthMeasureSpec),
            resolveSize((radius * 2).toInt() + paddingTop + paddingBottom, heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        val total = count * radius * 2 + (count - 1).coerceAtLeast(0) * spacing
        // Starts at the centre of the first dot so the whole row is centred in the view's full
        // width.
        var x = (width - total) / 2 + radius
        val y = height / 2f
        for (i in 0 until count) {
            paint.color = if (i == selected) Color.WHITE else 0x80FFFFFF.toInt()
            canvas.drawCircle(x, y, radius, paint)
            x += radius * 2 + spacing
        }
    }
}
