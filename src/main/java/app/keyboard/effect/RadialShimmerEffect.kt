/*
 * Paints keys, labels and icons with a radial color gradient centered on the keyboard view, with
 * bands that drift outward and back. setSize repeats the Led colors often enough to cover half the
 * view's diagonal and builds evenly spaced stops. Each draw call rotates those colors, shifts the
 * stops by the current progress, picks a cached RadialGradient for that stop set and moves
 * progress forward or back. drawKey, drawIcon and drawLabel place the shared shader with a per-key
 * local matrix, so neighboring keys show one continuous pattern; in mode 0, keys and labels skip
 * the gradient. reset returns cached bitmaps to Glide's pool and rewinds the animation.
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
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.pow
import kotlin.math.sqrt
import config.store.BitmapUtils
import config.store.ColorArrays
import config.store.DrawableUtils

/**
 * 径向光效
 */
class RadialShimmerEffect(led: Led, mode: Int) : LedKeyEffect {

    private var viewWidth = 0
    private var viewHeight = 0
    private var centerX = 0f
    private var centerY = 0f
    private var strokePaint: Paint? = null
    private var canDraw = false
    private var isDark = false
    private var isPressed = false
    private var isEnabled = false
    /**
     * Rasterized key and icon bitmaps, created on first use and dropped by reset.
     */
    private var bitmapCache: SparseArray<Bitmap>? = null
    /**
     * colors and positions are allocated together by setSize with equal length and rewritten in
     * place on every draw; draw does nothing until both exist.
     */
    private var colors: IntArray? = null
    private var positions: FloatArray? = null
    /**
     * The gradient currently used by the paint and by labels; setSize sets it and each draw
     * replaces it.
     */
    private var shader: Shader? = null

    /**
     * progress stays between 0 and 1 and sets how far the stops are shifted; lastProgress is the
     * previous value, and comparing the two gives the direction of travel.
     */
    private var progress = 0f
    private var lastProgress = 0f
    private val matrix = Matrix()
    private val baseColors: IntArray = ColorArrays.copy(led.getColors())
    /**
     * Width of one color band in pixels; the gradient radius is range times the color count.
     */
    private val range: Float = led.range

    private val xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
    /**
     * Mode 0 draws keys unmasked and labels in plain white, while other modes fill both with the
     * gradient.
     */
    private val solid = mode == 0
    private val insetX =
        AppContextHolder.getInstance().context.resources.getDimensionPixelSize(R.dimen.key_background_horizontal_inset)
            .toFloat()
    private val insetY =
        AppContextHolder.getInstance().context.resources.getDimensionPixelSize(R.dimen.key_background_vertical_inset)
            .toFloat()
    private val speedFactor = 0.5f
    /**
     * Speed multipliers 0.5, 1.0 and 1.5, chosen by the animator's current value.
     */
    private val stops = floatArrayOf(speedFactor, 2 * speedFactor, 3 * speedFactor)
    /**
     * Shaders keyed by hashStops of the stop layout, so a layout that repeats reuses its
     * RadialGradient instead of allocating a new one.
     */
    private val shaderCache = SparseArray<Shader>()

    /**
     * Starts at 0.5, but buildPositions replaces it with the stop spacing once setSize runs.
     */
    private var step = speedFactor
    private val moveSpeed = 0.04f
    /**
     * Animates from 0 to 2.9, so its floored value indexes stops at 0, 1 or 2.
     */
    private val animator =
        EasedFloatAnimator(0f, stops.size - 0.1f, LinearInterpolator())

    /**
     * Reuses one lazily created anti-aliased paint and loads the current shader into it.
     */
    fun getPaint(): Paint {
        val paint = strokePaint ?: Paint(Paint.ANTI_ALIAS_FLAG)
        strokePaint = paint
        paint.shader = shader
        return paint
    }

    override fun draw(canvas: Canvas) {
        if (!isRunning()) return
        val colors = this.colors ?: return
        val positions = this.positions ?: return
        val baseLength = colors.size
        // rawIndex counts the whole stop spacings travelled and picks the color rotation, and the
        // remainder shifts every stop. With 9 colors, step 0.112 and progress 0.3, rawIndex is 2
        // and fraction 0.076, so positions become 0.076, 0.188 and so on, and with three base
        // colors slot 0 takes base color (0 − 2 + 9) % 9 % 3 = 1.
        val rawIndex = (progress / step).toInt()
        val fraction = progress % step

        roundToThousandth(fraction).let { start ->
            for (index in colors.indices) {
                val colorIndex =
                    (index - rawIndex + baseLength) % baseLength
                colors[index] = baseColors[colorIndex % baseColors.size]
                positions[index] = step * index + start
            }
        }

        // The key combines the colors with the positions floored to thousandths.
        val key = hashStops(positions, colors)
        val shader = shaderCache.get(key) ?: run {
            val result = radialShader(positions, colors)
            shaderCache.put(key, result)
            result
        }

        this.shader = shader

        // Advances the animator by duration and floors its value. A value of 1.7 gives tick 1, so
        // progress moves 0.04 × 1.0 = 0.04 this frame; tick 0 gives 0.02 and tick 2 gives 0.06.
        val tick = floor(animator.advance(duration.toLong())).toInt()
        val stopIndex = tick.coerceAtMost(stops.lastIndex)

        // Keeps the direction of the last frame: a falling progress keeps falling, and otherwise
        // it rises.
        if (lastProgress > progress) {
            lastProgress = progress
            progress -= moveSpeed * stops[stopIndex]
        } else {
            lastProgress = progress
            progress += moveSpeed * stops[stopIndex]
        }
        when {
            // Clamping at 1 sets lastProgress above progress, so the next frame falls; clamping at
            // 0 makes the two equal, which takes the rising branch, so progress bounces between 0
            // and 1.
            progress > 1f -> {
                progress = 1f
                lastProgress = 1f + moveSpeed
            }
            progress < 0f -> {
                progress = 0f
                lastProgress = 0f
            }
        }
    }

    override fun setState(
        isPressed: Boolean,
        isDark: Boolean,
        isActivated: Boolean,
        isEnabled: Boolean,
    ) {
        // The parameters map onto fields as they stand: the isPressed argument drives canDraw and
        // isChecked, isActivated drives isPressed, and isDark drives isHolding.
        canDraw = isPressed
        this.isDark = isDark
        this.isPressed = isActivated
        this.isEnabled = isEnabled
    }

    override fun setKey(keyboardKey: KeyboardKey?) {
        // Every key change calls the animator's accumulate, and draw only advances while the
        // animator reports active.
        animator.accumulate()
    }

    override fun setSize(width: Int, height: Int) {
        if (viewWidth != width || viewHeight != height) {
            viewWidth = width
            viewHeight = height
            centerX = width.toFloat() / 2f
            // The gradient center is the view center raised by the vertical inset.
            centerY = height.toFloat() / 2f - insetY

            val baseSize = baseColors.size
            // Half the diagonal: for a 100×80 view it is sqrt(10000 + 6400) / 2 ≈ 64.0.
            val maxDim =
                (sqrt(width.toDouble().pow(2) + viewHeight.toDouble().pow(2)) / 2).toFloat()

            // Makes enough copies of the base colors for the radius (range × count) to reach the
            // corners: with range 10 and 3 base colors, ceil(64.0 / 30) = 3 copies, giving 9
            // colors and radius 90.
            val repeatCount = ceil(maxDim / (range * baseSize)).toInt()
            val dynamicColors = IntArray(repeatCount * baseSize)

            for (index in dynamicColors.indices) {
                dynamicColors[index] = baseColors[index % baseSize]
            }

            colors = dynamicColors
            val posArray = FloatArray(dynamicColors.size)
            positions = posArray

            // buildPositions also sets step, which draw depends on.
            this@RadialShimmerEffect.buildPositions()?.let {
                shader = radialShader(it, dynamicColors)
            }
        }
    }

    override fun drawKey(
        keyboardKey: KeyboardKey,
        drawable: Drawable,
        canvas: Canvas,
        left: Int,
        top: Int,
        width: Int,
        height: Int,
    ) {
        // In solid mode the drawable is drawn as it is at the key's position, and a BitmapDrawable
        // whose bitmap is recycled is skipped.
        if (solid) {
            if (drawable is BitmapDrawable && BitmapUtils.isRecycled(drawable.bitmap)) return
            drawable.setBounds(0, 0, width, height)
            canvas.translate(left.toFloat(), top.toFloat())
            drawable.draw(canvas)
            canvas.translate(-left.toFloat(), -top.toFloat())

            return
        }

        val cache =
            (bitmapCache ?: SparseArray()).also { bitmapCache = it }

        val key = cacheKey(keyboardKey, drawable, width, height)
        var bitmap = cache.get(key)
        if (BitmapUtils.isRecycled(bitmap)) {
            bitmap = DrawableUtils.toBitmap(drawable, width, height, Bitmap.Config.ARGB_8888)
            if (BitmapUtils.isRecycled(bitmap)) return

            // BitmapDrawable conversions are used once and not cached, so reset never pools them.
            if (drawable !is BitmapDrawable) {
                cache.put(key, bitmap)
            }
        }

        val paint = this@RadialShimmerEffect.getPaint()
        // Moves the gradient center, which sits at 0,0 in shader space, to the view center
        // expressed in this key's coordinates: a center at 540,200 with the key at 100,50 gives
        // 440,150. The shader is shared, so its matrix must be set right before each key is drawn.
        matrix.setTranslate(centerX - keyboardKey.x, centerY - keyboardKey.y)
        shader?.let {
            it.setLocalMatrix(matrix)
        }

        canvas.translate(left.toFloat(), top.toFloat())
        // An offscreen layer keeps the SRC_IN fill limited to the key bitmap, so the gradient
        // shows only where the key shape has alpha.
        val saveCount = canvas.saveLayer(
            0f, 0f,
            bitmap.width.toFloat(), bitmap.height.toFloat(), null
        )
        paint.xfermode = null
        canvas.drawBitmap(bitmap, 0f, 0f, null)
        paint.shader = shader
        paint.xfermode = xfermode
        canvas.drawRect(
            0f, 0f,
            bitmap.width.toFloat(), bitmap.height.toFloat(), paint
        )

        paint.xfermode = null
        canvas.restoreToCount(saveCount)
        canvas.translate(-left.toFloat(), -top.toFloat())

    }

    /**
     * 文本描绘，未进行Drawable性能优化
     */
    override fun drawLabel(
        canvas: Canvas,
        keyboardKey: KeyboardKey,
        label: String,
        start: Int,
        end: Int,
        x: Float,
        y: Float,
        labelPaint: Paint,
    ) {
        val paint = labelPaint
        // The matrix is set as in drawKey so text lines up with the key gradient; labelPaint
        // belongs to the caller, so its shader is cleared after drawing.
        matrix.setTranslate(centerX - keyboardKey.x, centerY - keyboardKey.y)
        shader?.let {
            it.setLocalMatrix(matrix)
        }

        if (solid) {
            paint.color = Color.WHITE
            paint.shader = null
        } else {
            paint.shader = shader
        }

        canvas.drawText(label, start, end, x, y, paint)
        paint.shader = null
    }


    /**
     * 图标抠图
     */
    override fun drawIcon(
        drawable: Drawable,
        canvas: Canvas,
        left: Int,
        top: Int,
        width: Int,
        height: Int
    ) {
        val cache = (bitmapCache ?: SparseArray()).also { bitmapCache = it }

        // Icons are keyed by position and size, and every converted icon is cached.
        val cacheKey = cacheKey(drawable, left, top, width, height)
        var bitmap = cache.get(cacheKey)
        if (BitmapUtils.isRecycled(bitmap)) {
            val bmp = DrawableUtils.toBitmap(
                drawable,
                width - (insetX * 2).toInt(),
                height - (insetY * 2).toInt(), Bitmap.Config.ARGB_8888
            )
            if (BitmapUtils.isRecycled(bmp)) return
            bitmap = bmp
            cache.put(cacheKey, bmp)
        }

        val paint = this.getPaint()
        // Uses the icon's left and top instead of a key position as the gradient offset.
        matrix.setTranslate(centerX - left, centerY - top)

        shader?.let {
            it.setLocalMatrix(matrix)
        }

        // The inset translate centers the icon bitmap, which is smaller than the area by twice the
        // insets.
        canvas.translate(insetX, insetY)
        val saveLayer = canvas.saveLayer(
            0f, 0f, width.toFloat(), height.toFloat(),
            null
        )
        paint.xfermode = null
        canvas.drawBitmap(bitmap, 0f, 0f, null)

        paint.shader = shader
        paint.xfermode = xfermode
        canvas.drawRect(
            0f, 0f,
            bitmap.width.toFloat(), bitmap.height.toFloat(), paint
        )

        paint.xfermode = null
        canvas.restoreToCount(saveLayer)
        canvas.translate(-insetX, -insetY)
    }

    override fun reset() {
        // Rewinds the animation and drops the cached shaders and bitmaps; colors, positions and
        // the current shader stay until the next size change.
        matrix.reset()
        progress = 0f
        lastProgress = 0f

        animator.reset()

        shaderCache.clear()

        bitmapCache?.let { cache ->
            val pool =
                Glide.get(AppContextHolder.getInstance().context).bitmapPool
            // Bitmaps that are not yet recycled go to Glide's pool before the cache is cleared and
            // dropped.
            for (i in 0 until cache.size()) {
                val bitmap = cache.valueAt(i)
                if (!bitmap.isRecycled) {
                    pool.put(bitmap)
                }
            }
            cache.clear()
        }
        bitmapCache = null
    }

    /**
     * Passed to animator.advance on each draw.
     */
    override val duration: Int get() {
        return 30
    }

    override fun isRepeatable(): Boolean {
        return isEnabled
    }

    override fun isRunning(): Boolean {
        return animator.active
    }

    override fun isPressed(): Boolean {
        return isPressed
    }

    override fun isHolding(): Boolean {
        return isDark
    }

    override fun isChecked(): Boolean {
        return canDraw
    }

    /**
     * Spaces one stop per color evenly, rounding the spacing up to thousandths: 9 colors give
     * ceil(111.1) / 1000 = 0.112 and stops 0, 0.112, up to 0.896. The spacing is stored in step.
     */
    private fun buildPositions(): FloatArray? {
        val colors = this.colors ?: return null
        val array = FloatArray(colors.size)
        val stepValue = roundToThousandth(1f / colors.size.toFloat())
        step = stepValue

        for (i in colors.indices) {
            array[i] = i * stepValue
        }

        return array
    }

    /**
     * Rounds up rather than to the nearest value: 0.0761 becomes 0.077.
     */
    private fun roundToThousandth(value: Float): Float {
        return ceil(value * 1000).toFloat() / 1000f
    }

    /**
     * Colors enter as absolute values and positions as floor(p × 1000), so stops within the same
     * thousandth produce the same key.
     */
    private fun hashStops(positions: FloatArray, colors: IntArray): Int {
        var result = 1
        for (c in colors) {
            result = result * 31 + Math.abs(c)
        }
        for (p in positions) {
            result = result * 31 + floor(p * 1000).toInt()
        }
        return result
    }

    /**
     * The gradient is centered at 0,0 and placed by each draw's local matrix; REPEAT tiles the
     * bands beyond the radius.
     */
    private fun radialShader(positions: FloatArray, colors: IntArray): Shader {
        return RadialGradient(
            0f,
            0f,
            range * colors.size,
            colors,
            positions,
            Shader.TileMode.REPEAT
        )
    }

    /**
     * Icon keys include the icon's position, while key keys use the KeyboardKey instead.
     */
    fun cacheKey(drawable: Drawable, left: Int, top: Int, width: Int, height: Int): Int =
        LedDrawableHashes.hashDrawableState(this, drawable, left, top, width, height)

    fun cacheKey(key: KeyboardKey, drawable: Drawable, width: Int, height: Int): Int =
        LedDrawableHashes.hashKeyState(this, key, drawable, width, height)
}
