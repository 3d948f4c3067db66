/*
 * A horizontal color-picker bar that draws a rounded gradient track through a list of color stops
 * and places a drawable thumb on it, mapping the thumb's x position to a color by linear RGB
 * interpolation between neighbouring stops. The stops are read in init, and onSizeChanged builds
 * the gradient shader once the width is known. Touch input moves the thumb and calls setProgress,
 * which works out the color, and then the listener is notified. setColor works the other way,
 * finding a position by hue; before the first draw it stores the color in pendingColor so onDraw
 * can place the thumb once the width exists. Every onDraw recomputes the indicator color from the
 * clamped thumb position.
 */
package com.bralerix.wallpaper.custom.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import com.halokeyboard.led.theme.rgb.R
import kotlin.math.roundToInt

class ColorBar(context: Context, attrs: AttributeSet) : View(context, attrs) {
    private var gradient: LinearGradient? = null
    /**
     * These are the default stops, replaced by the ColorSeekBar_colors array when one is given.
     * Nine stops give eight equal segments for colorAt and positionForColor.
     */
    private var gradientColors = intArrayOf(
        "#000000".parseColor, "#FFFF0201".parseColor, "#FFFF7D02".parseColor,
        "#FFFCFF04".parseColor, "#FF53FF54".parseColor, "#FF61FFFF".parseColor,
        "#FF4885FF".parseColor, "#FFFF1BFF".parseColor, Color.WHITE
    )
    /**
     * onMeasure forces the view to this height, and onDraw centres the track vertically within it.
     */
    private var viewHeight = 28.dpInt
    private var trackHeight = 14.dpInt
    private val trackRect = RectF()
    private val trackPaint = Paint()
    private val indicatorPaint = Paint()
    private var thumbPosition = 10.dpFloat
    private var cornerRadius = 13.dpFloat
    private var firstDraw = true
    /**
     * This holds a color passed to setColor before the first draw; onDraw uses it to place the
     * thumb once the width is non-zero.
     */
    private var pendingColor: Int? = null
    /**
     * Both paddings enter every conversion between position and fraction; at 0 the span is the
     * full view width.
     */
    private var endPadding: Float = 0f
    private var startPadding: Float = 0f
    private var thumbDrawable : Drawable? = null
    private var listener: OnColorChangeListener? = null

    fun interface OnColorChangeListener {
        fun onColorChanged(color: Int)
    }

    fun setOnColorChangeListener(listener: OnColorChangeListener) {
        this.listener = listener
    }

    fun getColor(): Int {
        return indicatorPaint.color
    }

    init {
        val attributes = context.obtainStyledAttributes(attrs, R.styleable.ColorSeekBar)
        val resId = attributes.getResourceId(R.styleable.ColorSeekBar_colors, 0)
        if (resId != 0) {
            // In edit mode the entries are read as strings and parsed. Otherwise
            // TypedArray.getColor is used, with black for entries that cannot be resolved, and the
            // array is recycled.
            gradientColors = if (isInEditMode) {
                resources.getStringArray(resId).map { it.parseColor }.toIntArray()
            } else {
                val typedArray = resources.obtainTypedArray(resId)
                typedArray.run {
                    val colors = IntArray(length())
                    for (i in 0 until length()) {
                        colors[i] = getColor(i, Color.BLACK)
                    }
                    recycle()
                    colors
                }
            }
        }
        cornerRadius = attributes.getDimension(R.styleable.ColorSeekBar_radius, 13.dpFloat)
        trackHeight = attributes.getDimension(R.styleable.ColorSeekBar_trackHeight, 14.dpFloat).toInt()
        attributes.recycle()
        trackPaint.isAntiAlias = true
        indicatorPaint.isAntiAlias = true
        thumbDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_diy_size_progress)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // Override height to constant value given by viewHeight.
        setMeasuredDimension(widthMeasureSpec, viewHeight)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // No positions are passed, so the stops are spaced evenly from 0 to w. The drawn track is
        // narrower (startX to endX in onDraw), so its ends show slightly inner colors.
        gradient = LinearGradient(
            0.0f, 0.0f, w.toFloat(), 0.0f, gradientColors, null,
            Shader.TileMode.CLAMP
        )
        trackPaint.shader = gradient
    }

    private val String.parseColor get() = Color.parseColor(this)
    private val Float.Int get() = roundToInt()
    private val Float.dpInt get() = dpFloat.Int
    /**
     * The result is rounded to whole pixels, so at density 2.75, 13dp gives 35.75, which becomes
     * 36f.
     */
    private val Float.dpFloat get() = (resources.displayMetrics.density * this).roundToInt().toFloat()
    private val Int.dpInt get() = toFloat().dpInt
    private val Int.dpFloat get() = toFloat().dpFloat

    /**
     * Only hue is compared, and a color matches only when its hue lies in [begin, end]. If the end
     * hue is lower than the begin hue, nothing matches.
     */
    private fun isHueBetween(color: Int, color1: Int, color2: Int): Boolean {
        val widthHSV = FloatArray(3)
        val beginHSV = FloatArray(3)
        val endHSV = FloatArray(3)
        Color.colorToHSV(color, widthHSV)
        Color.colorToHSV(color1, beginHSV)
        Color.colorToHSV(color2, endHSV)
        return widthHSV[0] >= beginHSV[0] && widthHSV[0] <= endHSV[0]
    }

    private fun colorAt(position: Float, width: Int): Int {

        // f is the fraction across the padded span. Values within 2% of either end snap to the
        // first or last stop.
        var f = (position - startPadding) / (width - (startPadding + endPadding))
        if (f <= 0.02) {
            return gradientColors[0]
        } else if (f >= 0.98) {
            return gradientColors[gradientColors.size - 1]
        }

        // With 9 stops, f = 0.3 becomes 2.4, so idx = 2 and the remainder is 0.4. Because f <
        // 0.98, f × 8 < 7.84, so idx + 1 never passes the last index.
        f *= (gradientColors.size - 1)
        val idx = f.toInt()
        f -= idx

        val c0 = gradientColors[idx]
        val c1 = gradientColors[idx + 1]

        val red = interpolateChannel(Color.red(c0), Color.red(c1), f)
        val green = interpolateChannel(Color.green(c0), Color.green(c1), f)
        val blue = interpolateChannel(Color.blue(c0), Color.blue(c1), f)
        return Color.rgb(red, green, blue)
    }

    private fun interpolateChannel(a: Int, b: Int, f: Float): Int {
        return a + (f * (b - a)).Int
    }

    fun dpToPx(value: Int): Float {
        return value.dpFloat
    }

    /**
     * This returns where a's hue falls between b's and c's as a fraction, so hues 30, 0 and 60
     * give 0.5.
     */
    private fun interpolationFraction(a: Int, b: Int, c: Int): Float {
        val aHSV = FloatArray(3)
        val bHSV = FloatArray(3)
        val cHSV = FloatArray(3)
        Color.colorToHSV(a, aHSV)
        Color.colorToHSV(b, bHSV)
        Color.colorToHSV(c, cHSV)
        return (aHSV[0] - bHSV[0]) / (cHSV[0] - bHSV[0])
    }

    /**
     * Segments are scanned from left to right and the first hue match wins. With 9 stops, s =
     * 0.125, so a match halfway through segment 3 maps to 0.4375 of the span. With no match, the
     * thumb goes to the start.
     */
    private fun positionForColor(color: Int): Float {
        val s = 1.0f / (gradientColors.size - 1)
        for (i in 0..gradientColors.size - 2) {
            val c0 = gradientColors[i]
            val c1 = gradientColors[i + 1]
            if (isHueBetween(color, c0, c1)) {
                val f = interpolationFraction(color, c0, c1)
                return startPadding + (i + f) * s * (width - startPadding - endPadding)
            }
        }
        return startPadding
    }

    fun setColor(color: Int) {
        // Before the first draw the width is still 0, so the position computed next is recomputed
        // in onDraw from pendingColor.
        if (firstDraw) {
            pendingColor = color
        }
        thumbPosition = positionForColor(color)
        indicatorPaint.color = color
        invalidate()
    }

    fun setProgress(progress: Float) {
        // Values outside 0..1 are ignored and leave the thumb and color unchanged.
        if (progress < 0f || progress > 1f) {
            return
        }
        thumbPosition = startPadding + progress * (width - startPadding - endPadding)
        indicatorPaint.color = colorAt(thumbPosition, width)
        invalidate()
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        val type = event?.action
        if (type == MotionEvent.ACTION_DOWN || type == MotionEvent.ACTION_MOVE) {
            // This stops scrolling parents from taking over the drag.
            parent.requestDisallowInterceptTouchEvent(true)

            // The thumb centre is kept half a thumb width from each edge. With a width of 300 and
            // a 40 px thumb, x = 170 gives progress (170 − 20) / 260 ≈ 0.577. setProgress then
            // sets thumbPosition to that fraction of the span, about 173.
            thumbPosition = event!!.x.coerceIn(
                (thumbDrawable?.minimumWidth?.div(2f) ?: x),
                width.toFloat() - (thumbDrawable?.minimumWidth?.div(2f) ?: x)
            )
            setProgress(
                (thumbPosition - (thumbDrawable?.minimumWidth?.div(2f) ?: x)) /
                        (width.toFloat() - (thumbDrawable?.minimumWidth?.toFloat())!!)
            )
            // The listener fires on every down and move event with the color setProgress just
            // computed.
            listener?.onColorChanged(getColor())
        }
        else if (type == MotionEvent.ACTION_UP) {
            invalidate()
        }
        // Returning true for every action keeps the rest of the gesture coming to this view.
        return true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // The thumb is placed on the color set so far, or a fixed default, only once, when width
        // is first known.
        if (firstDraw) {
            firstDraw = false

            // Move the thumb position
            thumbPosition = positionForColor(pendingColor ?: Color.parseColor("#FF55F14D"))
        }

        // The track is inset by half the thumb width at each end, so a clamped thumb never
        // overhangs the view.
        val startX = (thumbDrawable?.minimumWidth?.div(2f) ?: 0f)
        val endX = (width.toFloat() - (thumbDrawable?.minimumWidth?.div(2f))!!)
        // Draw background
        trackRect[startX, (viewHeight / 2 - trackHeight / 2).toFloat(), endX] =
            (viewHeight / 2 + trackHeight / 2).toFloat()
        canvas?.drawRoundRect(trackRect, cornerRadius, cornerRadius, trackPaint)

        thumbPosition = if(thumbPosition < startX) {
            startX
        } else if(thumbPosition > endX) {
            endX
        } else {
            thumbPosition
        }

        // Draw thumb
        indicatorPaint.color = colorAt(thumbPosition, width)
        thumbDrawable?.run {
            // The thumb is centred on thumbPosition horizontally and drawn from the top using its
            // intrinsic minimum height.
            setBounds(
                (thumbPosition - minimumWidth / 2).toInt(),
                0,
                (thumbPosition + minimumWidth / 2).toInt(),
                minimumHeight
            )
            canvas?.run { draw(canvas) }
        }
    }
}
