/*
 * Animates a repeating radial colour gradient whose bands move outward from the view centre, and
 * paints it onto key backgrounds, icons and labels. Until setSize runs, colors and positions are
 * null and draw does nothing. setSize tiles the LED palette into those arrays and builds a first
 * shader. Each draw then rotates the colours by the current offset, takes a shader from a
 * hash-keyed cache or builds one, and advances the offset. drawKey, drawIcon and drawLabel share
 * one shader, matrix and paint, and mask the gradient into each key through an SRC_IN layer. reset
 * clears both caches and hands cached bitmaps to Glide's pool.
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

class GradientSweepEffect(led: Led, mode: Int) : LedKeyEffect {

    companion object {
        private const val DURATION: Int = 30
    }

    /**
     * Width in pixels of one colour band. createShader scales it by the palette length, and each
     * colour spans 1/palette of that radius.
     */
    private val radius: Float = led.range
    private var viewWidth: Int = 0
    private var viewHeight: Int = 0
    private var centerX: Float = 0f
    private var centerY: Float = 0f
    /**
     * Source palette from the LED theme. The working colors array repeats it and is rewritten from
     * it on every draw.
     */
    private val keyColors: IntArray = ColorArrays.toIntArray(led.getColors())
    private var colors: IntArray? = null
    private var positions: FloatArray? = null
    private val baseScale: Float = 0.5f
    private var offset = 0f
    private var shader: Shader? = null
    private var bitmapCache: SparseArray<Bitmap>? = null
    private var paint: Paint? = null
    private val matrix = Matrix()
    private val xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
    /**
     * When mode is 0, key backgrounds are drawn unmasked and labels are drawn plain white.
     */
    private val solidColorMode = mode == 0
    /**
     * Only reset clears this cache, so it holds one shader for each distinct colour/position
     * arrangement reached while animating.
     */
    private val shaderCache = SparseArray<Shader>()
    /**
     * Speed multipliers chosen by the animator value: 0.5, 1.0 and 1.5 times speedStep per frame.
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
     * Overwritten by computeStops with 1/palette rounded up. It is the distance the offset covers
     * before the colours rotate by one slot.
     */
    private var offsetStep: Float = baseScale
    private val speedStep: Float = 0.04f
    /**
     * The range ends at 2.9, so flooring the animator value gives 0, 1 or 2, which are exactly the
     * valid indices of stops.
     */
    private val animator: EasedFloatAnimator = EasedFloatAnimator(
        0f,
        stops.size - 0.1f, LinearInterpolator()
    )


    /**
     * Rounds up, not to nearest. For example, 1/3 gives ceil(333.33) / 1000 = 0.334.
     */
    private fun roundToThousandth(value: Float): Float {
        return ceil(value * 1000) / 1000
    }

    /**
     * Evenly spaced gradient stops. With 4 colours the step is 0.25, giving stops 0, 0.25, 0.5 and
     * 0.75. Returns null before setSize has created colors.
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
     * Folds every colour and every position (scaled to thousandths) into a 31-multiplier hash. Int
     * overflow simply wraps.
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
     * Computes the shader for this frame and advances the animation. The actual painting happens
     * later, in drawKey, drawIcon and drawLabel.
     */
    override fun draw(canvas: Canvas) {
        if (!isRunning()) return

        val colors = this.colors ?: return
        val positions = this.positions ?: return

        val len = colors.size

        val offset = offset
        val step = offsetStep
        // Example: offset 0.5 with step 0.25 gives start 2 and rem 0. With 4 colours, slot 0 then
        // takes keyColors[(0-2+4)%4] = keyColors[2].
        val start = (offset / step).toInt()
        val rem = roundToThousandth(offset % step)

        for (i in colors.indices) {
            // As rem grows, every stop moves outward. When rem wraps back to 0, start goes up by
            // one and each colour moves up one slot, so the bands slide outward without a jump.
            val idx = (i - start + len) % len
            colors[i] = keyColors[idx % keyColors.size]
            positions[i] = i * offsetStep + rem
        }

        // Keyed on the rotated arrays, so frames that repeat an arrangement reuse an existing
        // RadialGradient instead of allocating a new one.
        val cacheKey = hashKey(positions, colors)
        var shader = shaderCache.get(cacheKey)
        if (shader == null) {
            shader = createShader(positions, colors)
            shaderCache.put(cacheKey, shader)
        }
        this.shader = shader

        val ms = animator.advance(duration.toLong())
        val i = min(stops.lastIndex, floor(ms).toInt())
        // The offset grows by 0.02, 0.04 or 0.06 per frame, depending on which stop the animator
        // value selects.
        this.offset += speedStep * stops[i]

        // The offset wraps to 0 once it passes 1, so at draw time start never exceeds 1/step.
        if (this.offset > 1) {
            this.offset = 0f
        }
    }


    override val duration: Int get() {
        return DURATION
    }

    override fun isRepeatable(): Boolean {
        return selected
    }

    /**
     * These queries return the setState flags crosswise. isPressed reads highlighted, isChecked
     * reads pressed, isRepeatable reads selected and isHolding reads disabled.
     */
    override fun isPressed(): Boolean {
        return highlighted
    }

    override fun isChecked(): Boolean {
        return pressed
    }

    /**
     * The key argument is ignored. Each call only feeds animator.accumulate, which draw depends on
     * through isRunning.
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
        // Moves the gradient origin from the key's local coordinates to the view centre, so all
        // keys show one continuous gradient.
        matrix.setTranslate(centerX - key.x, centerY - key.y)
        shader?.setLocalMatrix(matrix)
        if (solidColorMode) {
            keyPaint.color = Color.WHITE
            keyPaint.shader = null
        } else {
            keyPaint.shader = shader
        }
        canvas.drawText(label, start, end, x, y, keyPaint)
        // Cleared after drawing so the caller's shared paint does not keep the gradient for later
        // text.
        keyPaint.shader = null
    }

    /**
     * Renders the drawable into a cached bitmap shrunk by both insets. It then tints that bitmap
     * with the gradient, offset by the same insets.
     */
    override fun drawIcon(drawable: Drawable, canvas: Canvas, x: Int, y: Int, w: Int, h: Int) {
        var cache = bitmapCache
        if (cache == null) {
            cache = SparseArray()
            bitmapCache = cache
        }
        val cacheKey = getBitmapKey(drawable, x, y, w, h)
        var icon = cache.get(cacheKey)
        // A bitmap is rebuilt whenever BitmapUtils.isRecycled flags the cached entry. If the fresh
        // bitmap is also flagged, nothing is drawn.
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
        // Inside the offscreen layer, the icon is drawn first. The SRC_IN rectangle then keeps
        // gradient pixels only where the icon has alpha, so the icon's shape is filled with the
        // sweep.
        canvas.drawBitmap(icon, 0f, 0f, null)
        p.shader = shader
        p.xfermode = xfermode
        canvas.drawRect(
            0f, 0f, icon!!.width.toFloat(),
            icon.height.toFloat(), p
        )
        p.xfermode = null
        canvas.restoreToCount(i)
        // Undoes the inset translation so the caller's canvas transform is left unchanged.
        canvas.translate(-horizontalInset, -verticalInset)
    }

    /**
     * Example: 1080x600 gives half a diagonal of about 617.7. With radius 40 and 4 theme colours,
     * itemCount = ceil(617.7/160) = 4, so the palette has 16 slots and the shader radius is 640,
     * enough to reach the corners.
     */
    override fun setSize(width: Int, height: Int) {
        if (viewWidth != width || viewHeight != height) {
            viewWidth = width
            viewHeight = height
            centerX = width / 2f
            // Lifted by the vertical inset, matching the inset that key drawing applies.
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

            // Must run after colors is assigned, because it also sets the offsetStep that draw
            // uses.
            val pos = computeStops()
            if (pos != null) {
                shader = createShader(pos, colors!!)
            }
        }
    }

    /**
     * In solid mode the drawable is painted as it is. Otherwise a bitmap of it is masked with the
     * gradient, as in drawIcon but without insets.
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
            // Bitmaps built from a BitmapDrawable are not cached, so they are re-rendered on every
            // call.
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
     * Returns the effect to its start. The animation, offset and shaders are cleared, and every
     * cached bitmap that is not recycled goes to Glide's bitmap pool.
     */
    override fun reset() {
        matrix.reset()
        offset = 0f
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
        // Dropping the map means the next drawKey or drawIcon call starts a fresh cache.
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
     * Creates the anti-aliased paint once and reuses it. The current shader is re-attached on
     * every call.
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
