/*
 * Renders an editable text sticker into a cached bitmap that the TransformOverlay base class draws
 * through its matrix. Each style setter changes textPaint or a flag and then calls rebuildBitmap.
 * rebuildBitmap lays the text out straight, or along an elliptical arc when curvature is nonzero,
 * and takes its bitmap from Glide's bitmap pool. It then resizes boundsRect and moves the overlay
 * so the text keeps its centre. Scale is always a ratio against the fixed 256px paint size and is
 * held between minScale and maxScale. Both clampScale and setScale enforce this, and onEditEnd
 * reports the resulting pixel size to scaleListener.
 */
package app.sticker

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathMeasure
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.Typeface
import android.os.Build
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.view.MotionEvent
import bm.ActionListener
import bm.DeleteCallback
import bm.TapListener
import bm.TextSizeListener
import com.bumptech.glide.Glide
import com.halokeyboard.led.theme.rgb.R
import com.bralerix.application.AppContextHolder
import config.store.DimenUtils
import app.keyboard.util.GeometryUtils
import app.keyboard.util.RectCorners.rectToCorners
import kotlin.math.ceil
import kotlin.math.max

/**
 * initialScale is a pixel text size, divided by the 256px base size to give the starting scale; a
 * strokeColor of 0 means no outline layout is built.
 */
open class StickerText(
    text: String,
    initialScale: Float,
    color: Int,
    typeface: Typeface?,
    boundaryRectF: RectF,
    deleteCallback: DeleteCallback?,
    private val scaleListener: TextSizeListener,
    private val tapListener: TapListener? = null,
    private val touchListener: ActionListener? = null,
    strokeColor: Int = 0
) : TransformOverlay(boundaryRectF, deleteCallback, touchListener) {
    /**
     * These two pixel values are read only when the text is first placed, to pick its vertical
     * position inside boundaryRect.
     */
    private val maxHeightPx: Int
    private val maxWidthPx: Int
    /**
     * Both limits are dimension pixel sizes divided by 256, so they compare directly with scale.
     */
    private var minScale: Float
        private var maxScale: Float
    private val baseTextSize: Float
    /**
     * A nonzero value makes rebuildBitmap build and draw an outline pass under the fill.
     */
    private var strokeColor: Int
    /**
     * Updated only through onModifiedChanged and read in onSingleTap.
     */
    private var isAnyModifiedCurrentlySelected: Boolean = false

    /**
     * Flag to indicate if the initial position of the text has been set.
     */
    private var positioned: Boolean

    /**
     * A textPaint object to use for outline rendering
     */
    private var outlinePaint: TextPaint? = null

    /**
     * Rendered text bitmap, returned to the bitmap pool when rebuilt
     */
    private var cachedBitmap: Bitmap? = null

    /**
     * Texture bitmap used as shader, recycled when replaced
     */
    private var textureBitmap: Bitmap? = null

    /**
     * Curvature of text when drawn, stored as curvature / 100
     */
    private var curvature = 0f

    /**
     * The paint object used to render texts
     */
    private val textPaint: TextPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)

    /**
     * Text padding used to adjust bounds for X and Y
     */
    private val paddingX: Int

    /**
     * Both paddings are added around the text by drawBorder, and paddingY also lifts the
     * curved-text arc.
     */
    private val paddingY: Int

    /**
     * Current scale of text state
     */
    private var scale: Float

    /**
     * Flag for setItalic() and setTypeface()
     */
    private var italic = false

    /**
     * Original typeface used in setItalic()
     */
    private var originalTypeface: Typeface? = null

    /**
     * Text string to be drawn.
     */
    private var text: String = text

    /**
     * Flag for fill applied
     */
    private var filled = true

    /**
     * The rect used for drawing
     */
    private val boundsRect = Rect()

    /**
     * Stores the previous base text rect as scale is always relative to this
     * pre-scale rect bounds
     */
    private val baseRect = Rect()

    /**
     * Reports the companion constant minHeight.
     */
    override val capabilities: Int
        get() = minHeight

    /**
     * Text made only of whitespace, or empty text, counts as not editable.
     */
    override val isEditable: Boolean
        get() = text.isNotBlank()

    fun disableFill() {
        filled = false
        rebuildBitmap()
    }

    fun enableFill() {
        filled = true
        rebuildBitmap()
    }

    val isFillEnabled: Boolean
        get() = filled

    val paintTypeface: Typeface?
        get() = textPaint.typeface

    /**
     * For example, 50 becomes 0.5 and 0 draws the text straight; the value sets both the arc
     * height and the extra bitmap height.
     */
    fun setCurve(curvePercent: Int) {
        curvature = curvePercent / 100.0f
        rebuildBitmap()
    }

    /**
     * Only the strike-through bit is set or cleared, so other paint flags such as anti-aliasing
     * stay as they are.
     */
    fun setStrikeThrough(strikeThrough: Boolean) {
        if (strikeThrough) {
            textPaint.flags = textPaint.flags or Paint.STRIKE_THRU_TEXT_FLAG
        } else {
            textPaint.flags = textPaint.flags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
        }
        rebuildBitmap()
    }

    /**
     * The current typeface is saved before it is replaced with an italic variant, so that turning
     * italic off restores it; a null typeface falls back to the default italic.
     */
    @SuppressLint("WrongConstant")
    fun setItalic(italic: Boolean) {
        this.italic = italic
        if (italic) {
            originalTypeface = textPaint.typeface
            if (originalTypeface == null) {
                textPaint.typeface = Typeface.defaultFromStyle(Typeface.ITALIC)
            } else {
                textPaint.typeface =
                    Typeface.create(originalTypeface, Typeface.ITALIC)
            }
        } else {
            textPaint.typeface = originalTypeface
        }
        rebuildBitmap()
    }

    fun setText(text: String) {
        this.text = text
        rebuildBitmap()
    }

    /**
     * The new shader is installed before the previous texture is recycled, and the bitmap passed
     * in is then owned and later recycled by this object.
     */
    fun setTexture(bitmap: Bitmap) {
        textPaint.shader = BitmapShader(
            bitmap, Shader.TileMode.MIRROR,
            Shader.TileMode.MIRROR
        )
        textureBitmap?.recycle()
        textureBitmap = bitmap
        rebuildBitmap()
    }

    fun setBold(bold: Boolean) {
        textPaint.isFakeBoldText = bold
        rebuildBitmap()
    }

    /**
     * Sets the color/fill of the text
     * @param color of text
     */
    fun setColor(color: Int) {
        // A solid colour replaces any texture: the shader is cleared and the texture bitmap is
        // recycled before the colour is applied.
        textureBitmap?.let {
            textPaint.shader = null
            it.recycle()
        }
        textureBitmap = null
        textPaint.color = color
        rebuildBitmap()
    }

    /**
     * Sets the scale of the text
     *
     * Scale is a ratio of the newly scaled size / original size
     */
    fun setScale(scaledSize: Float) {

        // convert the requested scale to a relative scale
        var requestedScale = scaledSize / baseTextSize
        // With the base size of 256, a request of 128 gives 0.5, then held between minScale and
        // maxScale.
        if (requestedScale > maxScale) requestedScale = maxScale
        else if (requestedScale < minScale) requestedScale = minScale
        // The base class takes a relative factor: moving from scale 0.25 to 0.5 applies 2,
        // pivoting on the midpoint of the point pairs (0,1) and (4,5).
        if (scale != requestedScale) {
            val oldScale = scale
            scale = requestedScale
            scale(
                scale / oldScale, (points[0] + points[4]) / 2,
                (points[1] + points[5]) / 2
            )
        }
    }

    fun setTypeface(typeface: Typeface?) {
        textPaint.typeface = typeface
        originalTypeface = typeface
        if (italic) {
            if (originalTypeface == null) {
                textPaint.typeface = Typeface.defaultFromStyle(Typeface.ITALIC)
            } else {
                textPaint.typeface =
                    Typeface.create(originalTypeface, Typeface.ITALIC)
            }
        }
        rebuildBitmap()
    }

    fun setUnderlined(underlined: Boolean) {
        textPaint.isUnderlineText = underlined
        rebuildBitmap()
    }

    /**
     * Nothing is drawn while cachedBitmap is null, which happens when the laid-out width or height
     * is zero.
     */
    override fun drawContent(canvas: Canvas) {
        cachedBitmap?.let {
            canvas.drawBitmap(it, matrix, textPaint)
        }

    }

    /**
     * The padding is divided by the current scale before being applied as a negative inset, so the
     * border sits a fixed screen distance outside the text. For example, 60px of padding at scale
     * 2 becomes a 30px outset in base coordinates. The corners are then written to originalPoints
     * and mapped again before the base border is drawn.
     */
    override fun drawBorder(canvas: Canvas) {
        val scaleAdjust = scaleFactor
        boundsRect.set(baseRect)
        val paddingXScaled = (-paddingX / scaleAdjust).toInt()
        val paddingYScaled = (-paddingY / scaleAdjust).toInt()
        boundsRect.inset(paddingXScaled, paddingYScaled)
        boundsRect.rectToCorners(originalPoints)
        updateMatrixPoints()
        super.drawBorder(canvas)
    }

    /**
     * A gesture factor that would push the total scale outside the limits is replaced by 1,
     * leaving the scale unchanged. Otherwise the product is stored and the factor is returned.
     */
    override fun clampScale(scale: Float): Float {
        val desiredScale = this.scale * scale
        if (desiredScale > maxScale) {
            return 1f
        } else if (desiredScale < minScale) {
            return 1f
        }
        this.scale = desiredScale
        return scale
    }

    /**
     * The hit test runs only when both tapListener and touchListener exist. A touch inside the
     * transformed quad turns fill back on, which also rebuilds the bitmap, and passes the style to
     * tapListener. Every path then delegates to the base class.
     */
    override fun onTouchEvent(event: MotionEvent?, style: TextStyle?): Boolean {
        if (tapListener != null && touchListener != null) {
            event?.let {
                val x: Float = it.x
                val y: Float = it.y

                if (GeometryUtils.isPointInQuad(
                        points[0],
                        points[1],
                        points[2],
                        points[3],
                        points[4],
                        points[5],
                        points[6],
                        points[7],
                        x,
                        y
                    )
                ) {
                    enableFill()
                    tapListener.onTap(style)
                }
            }
            return super.onTouchEvent(event, style)
        }
        return super.onTouchEvent(event, style)
    }


    /**
     * Both branches return whatever the base class's single-tap handling returns.
     */
    override fun onSingleTap(event: MotionEvent?): Boolean {

        if (hasCapabilityFlag() && isAnyModifiedCurrentlySelected) {
            if (super.onSingleTap(event)) return true
            return false
        } else {
            return super.onSingleTap(event)
        }
    }

    override fun onModifiedChanged(value: Boolean) {
        isAnyModifiedCurrentlySelected = value
    }

    /**
     * The reported size is scale times the 256px paint size. For example, scale 0.25 reports 64.
     */
    override fun onEditEnd() {
        val scaleSize = scale * textPaint.textSize
        scaleListener.onTextSizeChanged(scaleSize)
        if (scale > maxScale || minScale > scale) return
        rebuildBitmap()

    }

    /**
     * Every style change ends here, and the order matters. First the text is laid out and
     * measured. Then the previous bitmap goes back to the pool and a new one is drawn. Last,
     * boundsRect and the overlay position are updated from the new size.
     */
    private fun rebuildBitmap() {
        // The full single-line advance is used as the layout width, so the text is measured as one
        // line.
        val width = textPaint.measureText(text).toInt()
        var layout: StaticLayout
        var layoutOutline: StaticLayout?

        // Build static layouts; before API 23 the deprecated constructor is used
        layoutOutline = null
        // Both branches give the same layout settings, normal alignment, spacing multiplier 1,
        // extra spacing 0 and no include-pad, using the builder from API 23 onward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            layout = StaticLayout.Builder.obtain(text, 0, text.length, textPaint, width)
                .setText(text)
                .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                .setLineSpacing(0f, 1f)
                .setIncludePad(false)
                .build()
            if (strokeColor != 0) layoutOutline =
                StaticLayout.Builder.obtain(text, 0, text.length, getOutlinePaint(), width)
                    .setText(text)
                    .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                    .setLineSpacing(0f, 1f)
                    .setIncludePad(false)
                    .build()
        } else {
            layout = StaticLayout(
                text, 0, text.length, textPaint,
                width, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false
            )
            if (strokeColor != 0) layoutOutline = StaticLayout(
                text, 0, text.length, getOutlinePaint(),
                width, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false
            )
        }
        // The widest line, rounded up, is taken; if reading a line width throws, the loop stops
        // with the widest value found so far.
        var layoutWidth = 0
        for (i in 0 until layout.lineCount) {
            try {
                layoutWidth =
                    Math.max(layoutWidth.toDouble(), ceil(layout.getLineWidth(i).toDouble()))
                        .toInt()
            } catch (e: Exception) {
                break
            }
        }
        var widthMax = 0f
        var heightMax = 0f
        var descentMax = 0f
        // For curved text, the widest character advance, the tallest glyph bounds and the font
        // descent are gathered to size the bitmap for the arc.
        if (curvature != 0f) {
            for (i in 0 until text.length) {
                val charAt = text[i]
                val charWidth = textPaint.measureText(charAt.toString())
                if (charWidth > widthMax) {
                    widthMax = charWidth
                }
                val bounds = Rect()
                textPaint.getTextBounds(charAt.toString(), 0, 1, bounds)
                val height = bounds.height().toFloat()
                if (height > heightMax) {
                    heightMax = height
                }
                val descent = textPaint.fontMetrics.descent
                if (descent > descentMax) {
                    descentMax = descent
                }
            }
        }
        // Whichever is larger, the widest character or the tallest glyph, gives the margin added
        // on each side of a curved layout.
        val widthCurve = max(widthMax, heightMax)
        val newWidth: Int
        // Straight text uses the layout width. Curved text of two or more characters adds the
        // margin on both sides: a 900px line with a 120px margin gives 1140.
        if (layoutWidth == 0 || curvature == 0f) {
            newWidth = layout.width
        } else {
            newWidth =
                if (text.length < 2) layoutWidth else (layoutWidth + widthCurve * 2).toInt()
        }
        // Curved text of two or more characters adds the descent plus half the width times
        // curvature. With a width of 1140 and curvature 0.5, that is 285 extra pixels.
        val newHeight =
            if (curvature == 0f || text.length < 2) layout.height else (layout.height + descentMax + newWidth / 2 * curvature).toInt()

        // The old bitmap is handed back to the pool before the new one is requested, so the pool
        // can reuse it.
        cachedBitmap?.let {
            Glide.get(AppContextHolder.get().context).bitmapPool.put(it)
        }

        // A zero width or height leaves no bitmap at all, rather than requesting an empty one from
        // the pool.
        cachedBitmap = if (newWidth > 0 && newHeight > 0) {
            Glide.get(AppContextHolder.get().context).bitmapPool
                .get(newWidth, newHeight, Bitmap.Config.ARGB_8888)
                .also {
                    val c = Canvas(it)
                    // The outline is drawn first so the fill covers the inner half of the stroke.
                    if (text.length <= 1 || curvature == 0f) {
                        if (layoutOutline != null) layoutOutline.draw(c)
                        layout.draw(c)
                    } else {
                        // The arc is centred horizontally and anchored to the bitmap's bottom
                        // edge.
                        val cX = newWidth / 2.0f
                        val cY = newHeight.toFloat()
                        val radius = textPaint.measureText(text) / 2
                        // The horizontal radius is half the text advance, and the vertical
                        // half-axis is that radius times curvature, so higher curvature gives a
                        // taller arc.
                        val ecY = radius * curvature
                        var totalTextLength = 0.0
                        for (i in 0 until text.length) {
                            totalTextLength += textPaint.measureText(text[i].toString())
                        }
                        val charWidths = ArrayList<Float>(text.length)
                        for (i in 0 until text.length) {
                            charWidths.add(textPaint.measureText(text[i].toString()))
                        }
                        // running offsets of each character along the arc, starting at 30
                        val offsets = charWidths.runningFold(30.0) { acc, elem ->
                            acc + elem
                        }
                        // Each character's start fraction is its running offset over the total
                        // advance. For three 100px characters that gives 0.1, about 0.433 and
                        // about 0.767, and only the first text.length entries are read.
                        val fractions = ArrayList<Double>(offsets.size)
                        val iterator = offsets.iterator()
                        while (iterator.hasNext()) {
                            fractions.add(iterator.next() / totalTextLength)
                        }
                        val fractionArray = fractions.toDoubleArray()
                        val path = Path()
                        // Starting at 180 degrees and sweeping 180 traces the upper half of the
                        // oval from left to right. The oval is raised by paddingY plus the margin
                        // times curvature.
                        path.addArc(
                            cX - radius,
                            cY - ecY - paddingY - widthCurve * curvature,
                            cX + radius,
                            cY + ecY - paddingY - widthCurve * curvature,
                            180f,
                            180f
                        )
                        val measure = PathMeasure(path, false)
                        val arcLength = measure.length
                        val textLimit = text.length
                        var index = 0
                        while (index < textLimit) {
                            val letter = text[index].toString()
                            val fixedVal = fractionArray[index]
                            val pos = FloatArray(2)
                            val tan = FloatArray(2)
                            // The tangent at each character's distance along the arc is turned
                            // into degrees, so each letter is rotated to follow the curve.
                            measure.getPosTan((arcLength * fixedVal).toFloat(), pos, tan)
                            val matrixDegrees =
                                (Math.atan2(tan[1].toDouble(), tan[0].toDouble()) * 180.0 / kotlin.math.PI).toFloat()
                            // Saving and restoring around each letter keeps the rotations from
                            // adding up across characters.
                            c.save()
                            c.rotate(matrixDegrees, pos[0], pos[1])
                            if (layoutOutline != null) c.drawText(letter, pos[0], pos[1], getOutlinePaint())
                            c.drawText(letter, pos[0], pos[1], textPaint)
                            c.restore()
                            index++
                        }
                    }
                }
        } else {
            null
        }
        // Empty output still gets bounds of 64 by 256, a quarter and all of the base size, so the
        // overlay keeps a touchable area.
        val cachedWidth = if (newWidth == 0) (baseTextSize / 4).toInt() else newWidth
        val cachedHeight = if (newHeight == 0) baseTextSize.toInt() else newHeight
        boundsRect.set(0, 0, cachedWidth, cachedHeight)
        // While scale is outside its limits, positioning and the baseRect update are skipped.
        if (!(minScale <= scale && scale <= maxScale)) return
        // Placement runs only once. The scale is applied around the bitmap centre, the text is
        // centred horizontally on boundaryRect, and it is centred vertically in the band between
        // maxHeightPx from the top and maxWidthPx from the bottom. For example, a height of 2000
        // with values of 132 and 510 puts the centre at 811.
        if (!positioned) {
            positioned = true

            // first layout: apply the initial scale and move into the boundary
            scale(scale, cachedWidth.toFloat() / 2, cachedHeight.toFloat() / 2)
            translate(
                boundaryRect.centerX() - boundsRect.centerX(),
                ((boundaryRect.height() - maxWidthPx - maxHeightPx) * 0.5 + maxHeightPx - boundsRect.centerY()).toFloat()
            )
        } else {
            // On later rebuilds, the shift in centre between the old and new bounds is multiplied
            // by scale, so the text stays centred where it was while its bitmap grows or shrinks.
            translate(
                (baseRect.centerX() - boundsRect.centerX()) * scale,
                (baseRect.centerY() - boundsRect.centerY()) * scale
            )
        }
        // This becomes the reference for the next rebuild's recentring and for drawBorder.
        baseRect.set(boundsRect)
    }

    /**
     * Paint used for outline rendering
     */
    private fun getOutlinePaint(): TextPaint {
        // A stroke paint is built while outlinePaint is unset. Its typeface and colour are
        // refreshed from the current state on every call.
        var paint = outlinePaint
        if (paint == null) {
            paint = TextPaint(Paint.ANTI_ALIAS_FLAG)
            paint.textSize = baseTextSize
            paint.style = Paint.Style.STROKE
            // At the 256px base size this gives an 8px stroke.
            paint.strokeWidth = paint.textSize / 32
        }
        paint.typeface = paintTypeface
        paint.color = strokeColor
        return paint
    }

    companion object {
        private const val minHeight = 23
        private const val minWidth = 7
    }


    /**
     * This block runs after all the property initializers above it. That means textPaint,
     * boundsRect and baseRect already exist when rebuildBitmap is called at its end.
     */
    init {

        // text paint setup
        textPaint.color = color
        // The paint size stays fixed at 256, and on-screen size comes only from scale and the
        // overlay matrix.
        textPaint.textSize = 256f
        textPaint.typeface = typeface

        // initial setup
        val context = AppContextHolder.get().context
        this.strokeColor = strokeColor
        filled = true
        positioned = false
        maxHeightPx = DimenUtils.dpToPx(context,44f)
        maxWidthPx = DimenUtils.dpToPx(context,170f)
        paddingY = DimenUtils.dpToPx(context,12f)
        paddingX = DimenUtils.dpToPx(context,20f)
        minScale = context.resources.getDimensionPixelSize(R.dimen.custom_text_size_min)
            .toFloat() / 256
        maxScale = context.resources.getDimensionPixelSize(R.dimen.custom_text_size_max)
            .toFloat() / 256
        baseTextSize = 256f

        // For example, an initialScale of 64 gives a scale of 0.25.
        scale = initialScale / baseTextSize

        rebuildBitmap()
    }
}
