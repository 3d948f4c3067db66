/*
 * Paints keyboard keys, labels and icons with a radial color wave that spreads out from the center
 * of the last key given to setKey. setSize builds a ring of gradient slots from the view diagonal.
 * setKey fixes the wave center and how far the wave must travel. Each draw call slides the LED
 * colors outward and picks a cached or new RadialGradient, which drawKey, drawLabel and drawIcon
 * then share. Each of them moves the gradient origin with a Matrix so every key samples the same
 * wave. reset clears progress and hands cached bitmaps back to Glide's bitmap pool.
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
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.pow
import kotlin.math.sqrt

/**
 * 径向LED效果
 */
class RadialLedEffect(led: Led, mode: Int) : LedKeyEffect {
    /**
     * Puts the wave back at its start and drops every cached shader. Each unrecycled cached bitmap
     * goes to Glide's bitmap pool before the cache is discarded. refreshColors then repaints all
     * slots with shadowColor, so no stale wave is shown.
     */
    override fun reset() {
        matrix.reset()
        offset = 0f
        maxProgress = 2f
        animator.reset()

        shaderCache.clear()
        bitmapCache?.also { bitmapCache ->
            val bitmapPool = Glide.get(AppContextHolder.getInstance().context).bitmapPool
            for (i in 0 until bitmapCache.size()) {
                bitmapCache.keyAt(i)
                bitmapCache.valueAt(i).also {
                    if (!it.isRecycled) {
                        bitmapPool.put(it)
                    }
                }
            }
            bitmapCache.clear()
        }
        // Nulling the cache makes the next drawKey or drawIcon build a fresh one instead of
        // reusing bitmaps now held by the pool.
        bitmapCache = null

        refreshColors()
    }

    private var viewWidth = 0
    private var viewHeight = 0
    private var centerX = 0f
    private var centerY = 0f

    /**
     * Flags from setState, reported back through isPressed, isHolding, isChecked and isRepeatable.
     */
    private var focused = false
    private var highlighted = false
    private var sticky = false
    private var locked = false
    /**
     * Column folded toward the nearer keyboard edge by setKey; it only feeds hashColors.
     */
    private var keyColumn = 0
    /**
     * Distance the wave has travelled, in gradient-stop units; draw adds progressStep each frame
     * and stops once it passes maxProgress.
     */
    private var offset = 0f

    private var shader: Shader? = null
    private var fillPaint: Paint? = null
    /**
     * One color and one stop per gradient slot; setSize creates both arrays with equal length, and
     * draw rewrites them in place.
     */
    private var animatedColors: IntArray? = null
    private var positions: FloatArray? = null
    /**
     * Key background and icon bitmaps keyed by LedDrawableHashes values; null until first needed
     * after reset.
     */
    private var bitmapCache: SparseArray<Bitmap>? = null
    /**
     * Shaders keyed by hashColors, so a frame whose colors and stops repeat reuses its
     * RadialGradient instead of allocating a new one.
     */
    private val shaderCache = SparseArray<Shader>()

    private val ledColors = ColorArrays.toRadialColors(led.getColors())
    private val matrix = Matrix()
    /**
     * Width of one slot as a fraction of the gradient radius; set by setSize.
     */
    private var step = 0.5f
    private val progressStep = 0.09f
    /**
     * Last offset worth drawing, computed in setKey; it stays 2 until a key is set.
     */
    private var maxProgress = 2f

    private val range = led.range
    private var defaultColor = android.graphics.Color.WHITE
    private var shadowColor: Int
    private val animator = EasedFloatAnimator(0f, 1f, LinearInterpolator(), 570L)

    private val xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
    /**
     * Mode 0 selects dark rendering.
     */
    private val isDark = mode == 0
    private val horizontalInset =
        AppContextHolder.getInstance().context.resources.getDimensionPixelSize(R.dimen.key_background_horizontal_inset)
            .toFloat()
    private val verticalInset =
        AppContextHolder.getInstance().context.resources.getDimensionPixelSize(R.dimen.key_background_vertical_inset)
            .toFloat()

    /**
     * Unlit slots use a translucent gray in dark mode and white in light mode.
     */
    init {
        shadowColor = if (isDark) Color.parseColor("#80333333") else android.graphics.Color.WHITE
    }

    override fun setState(focused: Boolean, highlighted: Boolean, sticky: Boolean, locked: Boolean) {
        this.focused = focused
        this.highlighted = highlighted
        this.sticky = sticky
        this.locked = locked
    }

    override fun setKey(key: KeyboardKey?) {
        // A null key leaves the previous wave center and limit in place.
        key ?: return
        offset = 0f
        centerX = key.x + key.width / 2f
        centerY = key.y + key.height / 2f
        // Mirrors right-half columns: with columnCount 10, column 8 becomes 3 while column 4 stays
        // 4.
        keyColumn = if (key.column > key.columnCount / 2) {
            key.columnCount + 1 - key.column
        } else {
            key.column
        }
        // The wave must reach the view corner farthest from the key center and then push the whole
        // color band past it. Example: a corner 1000 px away, range 50 and 20 slots give 1000/50 +
        // 20 - 1 = 39 slots; multiplied by step 0.05 this gives maxProgress 1.95.
        val maxProgress = sqrt(
            maxOf(
                centerX.pow(2) + centerY.pow(2),
                (viewWidth - centerX).pow(2) + centerY.pow(2),
                centerX.pow(2) + (viewHeight - centerY).pow(2),
                (viewWidth - centerX).pow(2) + (viewHeight - centerY).pow(2)
            )
        ) / range + (if (animatedColors == null) 0
        else animatedColors!!.size) - 1
        this.maxProgress = ceilToThousandth(maxProgress.toFloat() * step)
        animator.accumulate()
    }

    fun getBitmapKey(
        drawable: Drawable,
        x: Int,
        y: Int,
        intrinsicWidth: Int,
        intrinsicHeight: Int
    ): Int {
        return LedDrawableHashes.hashDrawableState(this, drawable, x, y, intrinsicWidth, intrinsicHeight)
    }

    fun getKeyBitmapKey(key: KeyboardKey, drawable: Drawable, x: Int, y: Int): Int {
        return LedDrawableHashes.hashKeyState(this, key, drawable, x, y)
    }

    /**
     * Only a changed size rebuilds the slots. Example: 600 x 800 gives a diagonal of 1000; with
     * range 50, step is 0.05 and count is 20. The stops run 0, 0.05, ..., 0.95 over a radius of
     * range * count = 1000.
     */
    override fun setSize(width: Int, height: Int) {
        if (viewWidth != width || viewHeight != height) {
            viewWidth = width
            viewHeight = height
            val size =
                sqrt((viewWidth.toDouble().pow(2) + viewHeight.toDouble().pow(2)))
            step = ceilToThousandth(range / size.toFloat())
            val count = ceil(size / range).toInt()
            animatedColors = IntArray(count) { shadowColor }
            positions = FloatArray(count) { step * it }
            shader = createShader(positions!!, animatedColors!!)
        }
    }

    override val duration: Int get() = 30

    override fun isRunning(): Boolean = animator.active

    override fun isRepeatable(): Boolean = locked

    override fun isHolding(): Boolean = highlighted

    override fun isPressed(): Boolean = focused

    override fun isChecked(): Boolean = sticky

    /**
     * Advances the wave by one frame without painting; the pixels come from the drawKey, drawLabel
     * and drawIcon calls that read the shader chosen here.
     */
    override fun draw(canvas: Canvas) {
        if (!isRunning()) return
        if (offset > maxProgress) return
        val currentColors = animatedColors ?: return
        val currentPositions = positions ?: return
        // startIndex counts whole slots travelled, and subOffset is the remainder rounded up to a
        // thousandth, which slides every stop outward.
        val startIndex = (offset / step).toInt()
        val subOffset = ceilToThousandth(offset % step)
        // Slot i shows ledColors[startIndex - i], so the first LED color leads at the outside and
        // later ones trail toward the center. Slots outside that range show shadowColor. Example:
        // with startIndex 5, slot 5 holds ledColors[0], slot 0 holds ledColors[5] if it exists,
        // and every slot from 6 outward is shadowColor.
        for (i in currentColors.indices) {
            val colorIndex = startIndex - i
            if (colorIndex in ledColors.indices) currentColors[i] = ledColors[colorIndex]
            else currentColors[i] = shadowColor
            currentPositions[i] = step * i + subOffset
        }
        val hashCode =hashColors(currentPositions, currentColors)

        shader = shaderCache[hashCode] ?: createShader(currentPositions, currentColors).apply {
            shaderCache.put(hashCode, this)
        }
        animator.advance(duration.toLong())
        // Each frame moves the wave 0.09, nearly two slots when step is 0.05.
        offset += progressStep
    }

    override fun drawKey(
        kbKey: KeyboardKey,
        drawable: Drawable,
        canvas: Canvas,
        x: Int,
        y: Int,
        width: Int,
        height: Int
    ) {
        // In dark mode, or while no wave is running, the key background is drawn directly at its
        // position with no tint.
        if (isDark || !isRunning()) {
            drawable.setBounds(0, 0, width, height)
            canvas.translate(x.toFloat(), y.toFloat())
            drawable.draw(canvas)
            canvas.translate(-(x.toFloat()), -(y.toFloat()))
        } else {
            var cache = bitmapCache
            if (cache == null) {
                cache = SparseArray()
                bitmapCache = cache
            }
            val keyBitmapKey = getKeyBitmapKey(kbKey, drawable, width, height)
            var bitmap = cache[keyBitmapKey]
            if (BitmapUtils.isNullOrRecycled(bitmap)) {
                bitmap = DrawableUtils.toBitmap(drawable, width, height, Bitmap.Config.ARGB_8888)
                if (BitmapUtils.isNullOrRecycled(bitmap)) return
                // Bitmaps converted from a BitmapDrawable are not cached; other drawables are
                // rasterized once per hash key.
                if (drawable !is BitmapDrawable) {
                    cache.put(keyBitmapKey, bitmap)
                }
            }
            val fillPaint = getFillPaint()
            // Moves the gradient origin to the wave center in this key's coordinates, so
            // neighboring keys show adjacent parts of one wave.
            matrix.setTranslate(centerX - kbKey.x, centerY - kbKey.y)
            shader?.setLocalMatrix(matrix)
            canvas.translate(x.toFloat(), y.toFloat())
            // SRC_IN inside a separate layer keeps the gradient only where the key bitmap has
            // alpha, which tints its shape. Restoring the layer composites the result onto the
            // canvas. The xfermode is cleared afterward because fillPaint is shared with drawIcon.
            val saveCount = canvas.saveLayer(
                0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat(), null
            )
            canvas.drawBitmap(bitmap, 0f, 0f, null)
            fillPaint.shader = shader
            fillPaint.xfermode = xfermode
            canvas.drawRect(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat(), fillPaint)
            fillPaint.xfermode = null
            canvas.restoreToCount(saveCount)
            canvas.translate(-(x.toFloat()), -(y.toFloat()))
        }
    }

    override fun drawLabel(
        canvas: Canvas,
        key: KeyboardKey,
        label: String,
        start: Int,
        end: Int,
        x: Float,
        y: Float,
        paint: Paint
    ) {
        // Labels take the gradient only in light mode while the wave runs; otherwise they are
        // drawn in defaultColor.
        if (isRunning()) {
            matrix.setTranslate(centerX - key.x, centerY - key.y)
            shader?.setLocalMatrix(matrix)
            if (isDark) {
                paint.color = defaultColor
                paint.shader = null
            } else {
                paint.shader = shader
            }
        } else {
            paint.color = defaultColor
            paint.shader = null
        }
        canvas.drawText(label, start, end, x, y, paint)
        // The paint belongs to the caller, so its shader is cleared after the text to keep it out
        // of later draws.
        paint.shader = null
    }

    override fun drawIcon(
        drawable: Drawable,
        canvas: Canvas,
        x: Int,
        y: Int,
        width: Int,
        height: Int
    ) {
        var cache = bitmapCache
        if (cache == null) {
            cache = SparseArray()
            bitmapCache = cache
        }
        val drawableBitmapKey = getBitmapKey(drawable, x, y, width, height)
        var bitmap = cache[drawableBitmapKey]
        // Icon bitmaps are sized to the key minus the background insets on both sides, and they
        // are cached for every drawable type.
        if (BitmapUtils.isNullOrRecycled(bitmap)) {
            bitmap = DrawableUtils.toBitmap(
                drawable,
                width - (horizontalInset * 2).toInt(),
                height - (verticalInset * 2).toInt(),
                Bitmap.Config.ARGB_8888
            )
            if (BitmapUtils.isNullOrRecycled(bitmap)) return
            cache.put(drawableBitmapKey, bitmap)
        }
        val fillPaint = getFillPaint()
        // Here the origin is taken relative to the x and y arguments.
        matrix.setTranslate(centerX - x, centerY - y)
        shader?.setLocalMatrix(matrix)
        // Drawing starts inside the insets to match the smaller bitmap.
        canvas.translate(horizontalInset, verticalInset)
        val saveCount = canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null)
        canvas.drawBitmap(bitmap, 0f, 0f, null)
        fillPaint.shader = shader
        fillPaint.xfermode = xfermode
        canvas.drawRect(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat(), fillPaint)
        fillPaint.xfermode = null
        canvas.restoreToCount(saveCount)
        canvas.translate(-horizontalInset, -verticalInset)
    }

    /**
     * The radius spans every slot, so stops between 0 and 1 map to multiples of range pixels from
     * the origin; CLAMP extends the edge colors beyond it.
     */
    private fun createShader(positions: FloatArray, colors: IntArray): Shader {
        return RadialGradient(
            0f, 0f, range * colors.size, colors, positions, Shader.TileMode.CLAMP
        )
    }

    /**
     * Rounds up to three decimals; for example, 0.0333 becomes 0.034.
     */
    private fun ceilToThousandth(value: Float): Float {
        return ceil((value * 1000).toDouble()).toFloat() / 1000
    }

    /**
     * Lazily creates one anti-aliased paint reused by drawKey and drawIcon, and refreshes its
     * shader to the current one on each call.
     */
    fun getFillPaint(): Paint {
        val paint = fillPaint ?: Paint(Paint.ANTI_ALIAS_FLAG)
        fillPaint = paint
        paint.shader = shader
        return paint
    }

    /**
     * Folds keyColumn, every color and every stop (as whole thousandths) into a hash with
     * multiplier 31.
     */
    private fun hashColors(positions: FloatArray, colors: IntArray): Int {
        var hash = keyColumn * 31
        for (color in colors) {
            val colorValue = abs(color)
            hash = hash * 31 + colorValue
        }
        for (position in positions) {
            val positionValue = floor(position * 1000).toFloat().toInt()
            hash = hash * 31 + positionValue
        }
        return hash
    }

    private fun refreshColors() {
        // Does nothing before setSize has created the slot arrays.
        val colors = animatedColors ?: return
        for (i in 0..colors.lastIndex) {
            colors[i] = shadowColor
        }
        val positions = positions ?: return
        shader = createShader(positions, colors)
    }
}
