/*
 * Draws the same repeating radial gradient as the sweep effect, but the offset starts at 1 and
 * shrinks, so the bands move inward toward the view centre. Until setSize runs, colors and
 * positions are null and draw does nothing. setSize tiles the LED palette and builds a first
 * shader. Each draw rotates the colours by the offset, reuses or builds a cached shader, and
 * lowers the offset. Key, icon and label drawing share one shader, matrix and paint, and mask the
 * gradient in through an SRC_IN layer. reset restores the offset to 1 and releases cached bitmaps
 * into Glide's pool.
 */
package app.keyboard.effect

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RadialGradient
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.SparseArray
import android.view.animation.LinearInterpolator

import com.bumptech.glide.Glide
import com.halokeyboard.led.theme.rgb.R
import com.raltanor.keyboardtheme.Led
import com.bralerix.application.AppContextHolder
import com.bralerix.inputmethod.keyboard.KeyboardKey
import led.effects.EasedFloatAnimator
import led.effects.LedDrawableHashes
import led.effects.LedKeyEffect
import config.store.BitmapUtils
import config.store.ColorArrays
import config.store.DrawableUtils
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.pow
import kotlin.math.sqrt
import kotlin.math.min
import kotlin.math.abs

class ReversedGradientEffect(led: Led, mode: Int) : LedKeyEffect {

    companion object {
        private const val DURATION: Int = 30
    }

    /**
     * Pixel width of one colour band. The shader radius is this value times the palette length.
     */
    private val radius: Float = led.range
    private var viewWidth: Int = 0
    private var viewHeight: Int = 0
    private var centerX: Float = 0f
    private var centerY: Float = 0f
    /**
     * LED theme colours. draw copies them into the working colors array in rotated order on every
     * frame.
     */
    private val keyColors: IntArray = ColorArrays.toIntArray(led.getColors())
    private var colors: IntArray? = null
    private var positions: FloatArray? = null
    private val baseScale: Float = 0.5f
    private var shader: Shader? = null
    private var bitmapCache: SparseArray<Bitmap>? = null
    private var paint: Paint? = null
    private val matrix = Matrix()
    private val xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
    /**
     * Mode 0 turns off masking: key drawables are painted directly and labels are drawn in white.
     */
    private val solidColorMode = mode == 0
    /**
     * Grows with each new colour/position arrangement and is emptied only by reset.
     */
    private val shaderCache = SparseArray<Shader>()
    /**
     * Per-frame speed multipliers 0.5, 1.0 and 1.5, indexed by the floored animator value.
     */
    private var stops: FloatArray = floatArrayOf(baseScale, 2 * baseScale, 3 * baseScale)

    private var pressed: Boolean = false
    private var highlighted: Boolean = false
    private var disabled: Boolean = false
    private var selected: Boolean = false
    private val horizontalInset: Float =
        AppContextHolder.getInstance().context.resources.getDimensionPixelSize(R.dimen.key_background_horizontal_inset).toFloat()
    private val verticalInset: Float =
        AppContextHolder.getInstance().context.resources.getDimensionPixelSize(R.dimen.key_background_vertical_inset).toFloat()

    /**
     * The value the offset starts from and returns to. Because the offset only decreases, the
     * animation begins here rather than at 0.
     */
    private val startOffset = 1f
    private var offset = startOffset
    /**
     * Set by computeStops to 1/palette rounded up. The offset must fall by this much for the
     * colours to rotate by one slot.
     */
    private var offsetStep: Float = baseScale
    private val speedStep: Float = 0.04f
    /**
     * Ends at 2.9 so that floor yields only 0, 1 or 2, the indices of stops.
     */
    private val animator: EasedFloatAnimator = EasedFloatAnimator(
        0f,
        stops.size - 0.1f, LinearInterpolator()
    )


    /**
     * Always rounds upward. For example, 1/6 gives ceil(166.67) / 1000 = 0.167.
     */
    private fun roundToThousandth(value: Float): Float {
        return ceil(value * 1000) / 1000
    }

    /**
     * Evenly spaced stops starting at 0. For example, 5 colours give step 0.2 and stops 0, 0.2,
     * 0.4, 0.6 and 0.8. Returns null if setSize has not filled colors yet.
     */
    private fun computeStops(): FloatArray? {
        val c = colors ?: return null
        val p = FloatArray(c.size)
        offsetStep = roundToThousandth(1f / c.size)
        val step = offsetStep
        for (i in c.indices)
            p[i] = i * step
        return p
    }

    private fun createShader(positions: FloatArray, colors: IntArray): Shader {
        val radius = radius * colors.size
        return RadialGradient(
            0f, 0f, radius, colors, positions,
            Shader.TileMode.REPEAT
        )
    }

    /**
     * Combines each colour and each position (in thousandths) with a 31-multiplier hash, letting
     * Int overflow wrap.
     */
    private fun hashKey(positions: FloatArray, colors: IntArray): Int {
        var x = 1
        for (v in colors)
            x = 31 * x + abs(v)
        for (v in positions)
            x = 31 * x + floor(v * 1000).toInt()
        return x
    }


    /**
     * Prepares this frame's shader and steps the offset downward. Painting is done by drawKey,
     * drawIcon and drawLabel.
     */
    override fun draw(canvas: Canvas) {
        if (!isRunning()) return

        val colors = this.colors ?: return
        val positions = this.positions ?: return

        val len = colors.size

        val offset = offset
        val step = offsetStep
        // Example: offset 1.0 with step 0.25 gives start 4 and rem 0. With 4 colours, slot 0 takes
        // keyColors[(0-4+4)%4] = keyColors[0].
        val start = (offset / step).toInt()
        val rem = roundToThousandth(offset % step)

        for (i in colors.indices) {
            // As the offset falls, rem shrinks and the stops move inward. When start drops by one,
            // each colour moves down a slot, so the motion stays continuous.
            val idx = (i - start + len) % len
            colors[i] = keyColors[idx % keyColors.size]
            positions[i] = i * offsetStep + rem
        }

        // The hash of the rotated arrays selects a shader, so repeated arrangements skip building
        // a new RadialGradient.
        val cacheKey = hashKey(positions, colors)
        var shader = shaderCache.get(cacheKey)
        if (shader == null) {
            shader = createShader(positions, colors)
            shaderCache.put(cacheKey, shader)
        }
        this.shader = shader

        val ms = animator.advance(duration.toLong())
        val i = min(stops.lastIndex, floor(ms).toInt())
        // Subtracts 0.02, 0.04 or 0.06 per frame, chosen by the animator value.
        this.offset -= speedStep * stops[i]

        // Once the offset goes below 0 it jumps back to 1, which keeps start between 0 and 1/step.
        if (this.offset < 0) {
            this.offset = startOffset
        }
    }


    override val duration: Int get() {
        return DURATION
    }

    override fun isRepeatable(): Boolean {
        return selected
    }

    /**
     * These queries read the setState flags crosswise: highlighted for isPressed, pressed for
     * isChecked, selected for isRepeatable and disabled for isHolding.
     */
    override fun isPressed(): Boolean {
        return highlighted
    }

    override fun isChecked(): Boolean {
        return pressed
    }

    /**
     * The key is not used. The call only drives animator.accumulate, whose state isRunning
     * reports.
     */
    override fun setKey(keyboardKey: KeyboardKey?) {
        animator.accumulate()
    }

    override fun isRunning(): Boolean {
        return animator.active
    }

    override fun isHolding(): Boolean {
        return disabled
    }

    override fun setState(pressed: Boolean, highlighted: Boolean, disabled: Boolean, selected: Boolean) {
        this.pressed = pressed
        this.highlighted = highlighted
        this.disabled = disabled
        this.selected = selected
    }

    override fun drawLabel(
        canvas: Canvas, key: KeyboardKey, label: String, start: Int, end: Int, x: Float, y: Float,
        keyPaint: Paint
    ) {
        // Translates the gradient so its centre stays at the view centre, whichever key's
        // coordinates the text is drawn in.
        matrix.setTranslate(centerX - key.x, centerY - key.y)
        shader?.setLocalMatrix(matrix)
        if (solidColorMode) {
            keyPaint.color = Color.WHITE
            keyPaint.shader = null
        } else {
            keyPaint.shader = shader
        }
        canvas.drawText(label, start, end, x, y, keyPaint)
        // Removes the gradient from the shared paint once the label is drawn.
        keyPaint.shader = null
    }

    /**
     * Draws the icon into a bitmap reduced by twice each inset, caches it by drawable and bounds,
     * then tints it through an offscreen layer.
     */
    override fun drawIcon(drawable: Drawable, canvas: Canvas, x: Int, y: Int, w: Int, h: Int) {
        var cache = bitmapCache
        if (cache == null) {
            cache = SparseArray()
            bitmapCache = cache
        }
        val cacheKey = getBitmapKey(drawable, x, y, w, h)
        var icon = cache.get(cacheKey)
        // A new bitmap is rendered when BitmapUtils.isRecycled flags the cached one. The method
        // returns without drawing if the new one is flagged too.
        if (BitmapUtils.isRecycled(icon)) {
            val cw = w - (horizontalInset * 2).toInt()
            val ch = h - (verticalInset * 2).toInt()
            icon = DrawableUtils.drawToBitmap(drawable, cw, ch, Bitmap.Config.ARGB_8888)
            if (BitmapUtils.isRecycled(icon)) return
            cache.put(cacheKey, icon)
        }

        val p = getPaint()
        matrix.setTranslate(centerX - x, centerY - y)
        shader?.setLocalMatrix(matrix)

        canvas.translate(horizontalInset, verticalInset)
        val i = canvas.saveLayer(
            0f, 0f, w.toFloat(), h.toFloat(),
            null
        )
        // The icon acts as the destination in the layer. The SRC_IN pass keeps the gradient only
        // where the icon is opaque.
        canvas.drawBitmap(icon, 0f, 0f, null)
        p.shader = shader
        p.xfermode = xfermode
        canvas.drawRect(
            0f, 0f, icon!!.width.toFloat(),
            icon.height.toFloat(), p
        )
        p.xfermode = null
        canvas.restoreToCount(i)
        // Reverses the earlier inset translation before returning.
        canvas.translate(-horizontalInset, -verticalInset)
    }

    /**
     * Only reacts to a real size change. Example: a 720x400 view gives half a diagonal of about
     * 411.9. With radius 30 and 3 colours, itemCount = ceil(411.9/90) = 5 and the palette holds 15
     * slots.
     */
    override fun setSize(width: Int, height: Int) {
        if (viewWidth != width || viewHeight != height) {
            viewWidth = width
            viewHeight = height
            centerX = width / 2f
            // Moved up by the vertical inset, in line with how keys are inset.
            centerY = height / 2f - verticalInset
            val n = keyColors.size
            val gradientDiagonalLength = sqrt(width.toDouble().pow(2) + height.toDouble().pow(2))
            val gradientSpan = (gradientDiagonalLength / 2).toFloat()
            val itemCount = ceil(gradientSpan / (radius * n)).toInt()
            val palette = itemCount * n
            colors = IntArray(palette) { i ->
                keyColors[i % n]
            }


            positions = FloatArray(palette)

            // computeStops reads the colors array set just above and also sets offsetStep, so the
            // order matters.
            val pos = computeStops()
            if (pos != null) {
                shader = createShader(pos, colors!!)
            }
        }
    }

    /**
     * In solid mode the drawable is painted without the gradient. Otherwise its cached bitmap is
     * masked with the gradient.
     */
    override fun drawKey(
        kbKey: KeyboardKey,
        drawable: Drawable,
        canvas: Canvas,
        x: Int,
        y: Int,
        w: Int,
        h: Int
    ) {
        if (solidColorMode) {
            if (drawable is BitmapDrawable && BitmapUtils.isRecycled(
                    drawable.bitmap
                )
            ) {
                return
            }
            drawable.setBounds(0, 0, w, h)
            canvas.translate(x.toFloat(), y.toFloat())
            drawable.draw(canvas)
            canvas.translate(-x.toFloat(), -y.toFloat())
            return
        }

        var cache = bitmapCache
        if (cache == null) {
            cache = SparseArray()
            bitmapCache = cache
        }
        val cacheKey = getKeyBitmapKey(kbKey, drawable, w, h)
        var normal = cache.get(cacheKey)
        if (BitmapUtils.isRecycled(normal)) {
            normal = DrawableUtils.drawToBitmap(
                drawable, w, h, Bitmap.Config.ARGB_8888
            )
            if (BitmapUtils.isRecycled(normal)) return
            // Results from a BitmapDrawable stay out of the cache and are redrawn on every call.
            if (drawable !is BitmapDrawable)
                cache.put(cacheKey, normal)
        }

        val p = getPaint()
        matrix.setTranslate(centerX - kbKey.x, centerY - kbKey.y)
        shader?.setLocalMatrix(matrix)

        canvas.translate(x.toFloat(), y.toFloat())
        val i = canvas.saveLayer(
            0f, 0f, normal!!.width.toFloat(),
            normal.height.toFloat(), null
        )
        canvas.drawBitmap(normal, 0f, 0f, null)
        p.shader = shader
        p.xfermode = xfermode
        canvas.drawRect(
            0f, 0f, normal.width.toFloat(),
            normal.height.toFloat(), p
        )
        p.xfermode = null
        canvas.restoreToCount(i)
        canvas.translate(-x.toFloat(), -y.toFloat())
    }

    /**
     * Sets the offset back to 1 and clears the animator and the shader cache. Every bitmap in the
     * cache that is not recycled is handed to Glide's pool.
     */
    override fun reset() {
        matrix.reset()
        offset = startOffset
        animator.reset()
        shaderCache.clear()
        val cache = bitmapCache
        if (cache != null) {
            val pool = Glide.get(AppContextHolder.getInstance().context).bitmapPool
            for (i in 0 until cache.size()) {
                cache.keyAt(i)
                val bitmap = cache.valueAt(i)
                if (!bitmap.isRecycled) {
                    pool.put(bitmap)
                }
            }
            cache.clear()
        }
        // With the map gone, the next key or icon draw creates a new one.
        bitmapCache = null
    }

    fun getBitmapKey(
        drawable: Drawable,
        x: Int,
        y: Int,
        w: Int,
        h: Int
    ): Int {
        return LedDrawableHashes.hashDrawableState(
            this, drawable, x,
            y, w, h
        )
    }

    fun getKeyBitmapKey(
        key: KeyboardKey,
        drawable: Drawable,
        w: Int,
        h: Int
    ): Int {
        return LedDrawableHashes.hashKeyState(
            this, key, drawable, w, h
        )
    }

    /**
     * Lazily creates the single anti-aliased paint, then reattaches the latest shader on every
     * call.
     */
    fun getPaint(): Paint {
        var p = paint
        if (p == null) {
            p = Paint(Paint.ANTI_ALIAS_FLAG)
        }
        paint = p
        p.shader = shader
        return p
    }
}
