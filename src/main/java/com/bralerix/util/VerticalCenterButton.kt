/*
 * Shifts the button's whole drawing vertically once a drawable has been set, centring the taller
 * of the text height and the drawable's height within one line height; without a drawable it draws
 * normally.
 */
package com.bralerix.util

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton

class VerticalCenterButton @JvmOverloads constructor(context: Context, attr: AttributeSet? = null, defStyle: Int = android.R.attr.buttonStyle
) : AppCompatButton(context, attr, defStyle) {

    private var drawable: Drawable? = null

    override fun onDraw(canvas: Canvas) {
        val d = drawable
        if (d != null) {
            // Text height comes from the font metrics. For example, lineHeight 40, text 30 and
            // drawable 36 give content 36 and a shift of 2px down, while content taller than the
            // line shifts the drawing up.
            val textWidth = paint.fontMetrics.descent - paint.fontMetrics.ascent
            val contentHeight = Math.max(textWidth, d.intrinsicHeight.toFloat())
            val paddingTop = ((lineHeight - contentHeight) / 2).toInt()

            canvas.save()
            canvas.translate(0f, paddingTop.toFloat())
            super.onDraw(canvas)
            canvas.restore()
        } else {
            super.onDraw(canvas)
        }
    }

    /**
     * This only stores the drawable; the offset takes effect on the next draw.
     */
    fun setDrawable(drawableData: Drawable) {
        drawable = drawableData
    }

}
