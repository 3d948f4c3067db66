/*
 * Paints keyboard keys, icons and labels with a tilted linear color gradient that scrolls over
 * time. setSize builds the repeating shader when the size changes, draw advances the scroll
 * offsets on each animation tick, and drawKey, drawIcon and drawLabel position the shared shader
 * with those offsets before painting. Outside solid mode, keys and icons are first rendered into
 * mask bitmaps, and the gradient is composited onto them with SRC_IN inside a saved layer. Mask
 * bitmaps are cached per hashed state until reset hands them to Glide's bitmap pool, and one Paint
 * and one Matrix are reused by all the drawing methods.
 */
package app.keyboard.effect

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.SparseArray
import com.bumptech.glide.Glide
import com.halokeyboard.led.theme.rgb.R
import com.raltanor.keyboardtheme.Led
import com.bralerix.application.AppContextHolder
import com.bralerix.inputmethod.keyboard.KeyboardKey
import kotlin.math.tan
import led.effects.EasedFloatAnimator
import led.effects.LedDrawableHashes
import led.effects.LedKeyEffect
import config.store.BitmapUtils
import config.store.ColorArrays
import config.store.DrawableUtils

class LinearGradientEffect(private val led: Led, mode: Int) : LedKeyEffect {
    private val speed = led.speed
    private val matrix = Matrix()
    private val colors = ColorArrays.copy(led.getColors())
    private var positions: FloatArray? = null
    private var width = 0
    private var height = 0

    private var scrollStep = 0f
    private var offsetX = 0f
    private var offsetY = 0f
    private val xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
    private var shader: Shader? = null

    /**
     * mode 0 draws keys unchanged and labels in plain white; any other value masks keys, icons and
     * labels with the gradient.
     */
    private val solid = mode == 0
    private val range = led.range
    /**
     * One full repeat of the gradient along x is range pixels per color, e.g. range 100 with 3
     * colors gives 300; draw wraps offsetX at this length so the scroll loops.
     */
    private val cycleLength = range * colors.size
    /**
     * Tangent of the LED angle, set by createShader and used by draw to keep offsetY on the
     * gradient axis.
     */
    private var slope = 1f

    private val horizontalInset = AppContextHolder.getInstance().context.run {
        resources.getDimensionPixelSize(R.dimen.key_background_horizontal_inset)
    }.toFloat()
    private val verticalInset = AppContextHolder.getInstance().context.run {
        resources.getDimensionPixelSize(R.dimen.key_background_vertical_inset)
    }.toFloat()

    private var keyPressed = false
    private var keyActive = false
    private var keyLocked = false
    private var keyHighlighted = false

    private val animator = EasedFloatAnimator(0.5f, 2.5f)
    private var paint: Paint? = null

    // Mask bitmaps, keyed by drawable and size.
    private var bitmapCache: SparseArray<Bitmap>? = null

    // Gradient tilted by the LED's angle, repeating every cycleLength pixels.
    private fun createShader(positions: FloatArray): Shader {
        // led.radian is converted from degrees, so 45 gives a slope of 1 and a diagonal gradient
        // ending at (cycleLength, cycleLength); scrollStep then moves y in step with x along the
        // same line.
        slope = tan(Math.toRadians(led.radian.toDouble())).toFloat()
        scrollStep = speed * slope

        val x2 = cycleLength
        val y2 = x2 * slope

        // With one color the two-color constructor gets that color twice for a flat fill, and
        // positions are ignored.
        if (colors.size == 1) {
            return LinearGradient(0f, 0f, x2, y2, colors[0], colors[0], Shader.TileMode.REPEAT)
        }
        return LinearGradient(0f, 0f, x2, y2, colors, positions, Shader.TileMode.REPEAT)
    }

    /**
     * Spreads the stops evenly from 0 to 1, e.g. 3 colors give 0, 0.5 and 1. An empty color list
     * returns null, which keeps setSize from building a shader.
     */
    private fun computePositions(): FloatArray? {
        if (colors.isNotEmpty()) {
            val positions = FloatArray(colors.size)
            val step = 1f / (positions.size - 1)
            for (i in positions.indices) {
                positions[i] = step * i
            }
            return positions
        }
        return null
    }

    /**
     * The four flags stored by setState are returned unchanged: checked, pressed, holding and
     * repeatable, in that order.
     */
    override fun isChecked(): Boolean = keyPressed
    override fun isPressed(): Boolean = keyActive
    override fun isHolding(): Boolean = keyLocked

    override val duration: Int get() = 40
    override fun isRunning(): Boolean = animator.active

    override fun isRepeatable(): Boolean = keyHighlighted

    override fun setKey(key: KeyboardKey?) {
        animator.accumulate()
    }

    override fun setState(checked: Boolean, pressed: Boolean, holding: Boolean, repeatable: Boolean) {
        keyPressed = checked
        keyActive = pressed
        keyLocked = holding
        keyHighlighted = repeatable
    }

    override fun setSize(width: Int, height: Int) {
        // The shader does not depend on the size; it is only built here, on the first change away
        // from the initial 0×0, and until then the drawing methods run with a null shader.
        if (this.width != width || this.height != height) {
            this.width = width
            this.height = height
            positions = computePositions()
            positions?.let { shader = createShader(it) }
        }
    }

    override fun draw(canvas: Canvas) {
        // Only the scroll state moves here; nothing is painted. offsetY grows by speed × slope per
        // step, so it stays equal to offsetX × slope.
        if (!isRunning()) return
        val t = animator.advance(duration.toLong())
        offsetX += speed * t
        offsetY += scrollStep * t
        // once a full cycle has been scrolled, wrap around
        if (offsetX >= cycleLength) {
            // E.g. cycleLength 300 and offsetX 310 give 10, and with slope 1 offsetY is recomputed
            // as 10 instead of being wrapped on its own.
            offsetX %= cycleLength
            offsetY = offsetX * slope
        }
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
        if (solid) {
            // In solid mode the drawable is drawn as it is,
            // without a mask bitmap or the bitmap cache.
            if (drawable is BitmapDrawable && BitmapUtils.isRecycled(drawable.bitmap)) {
                return // bitmap recycled, nothing to draw
            }
            drawable.setBounds(0, 0, width, height)
            canvas.translate(x.toFloat(), y.toFloat())
            drawable.draw(canvas)
            canvas.translate(-x.toFloat(), -y.toFloat())
            return
        }
        // The cache is created lazily because reset discards it.
        val localCache = bitmapCache ?: SparseArray<Bitmap>().also { bitmapCache = it }

        val key = LedDrawableHashes.hashKeyState(this, kbKey, drawable, width, height)
        var bitmap: Bitmap? = localCache[key]
        // A cached mask is rendered again whenever isRecycled reports it unusable; masks of a
        // BitmapDrawable are rebuilt on each call and never stored.
        if (BitmapUtils.isRecycled(bitmap)) {
            // Render the drawable into a bitmap that serves as the mask.
            bitmap = DrawableUtils.toBitmap(drawable, width, height, Bitmap.Config.ARGB_8888)
            if (BitmapUtils.isRecycled(bitmap)) return
            if (drawable !is BitmapDrawable) {
                localCache.put(key, bitmap!!)
            }
        }
        val paint = getPaint()
        // Position the shader relative to the key.
        matrix.setTranslate(offsetX - kbKey.x, offsetY - kbKey.y)
        // Subtracting the key's position lays one gradient over the whole keyboard, so the bands
        // line up from key to key.
        shader?.setLocalMatrix(matrix)

        canvas.translate(x.toFloat(), y.toFloat())
        // The layer isolates the compositing: the mask is drawn first, then the gradient rectangle
        // with SRC_IN keeps its pixels only where the mask has alpha.
        val saveCount = canvas.saveLayer(0f, 0f, bitmap!!.width.toFloat(), bitmap.height.toFloat(), null)
        canvas.drawBitmap(bitmap, 0f, 0f, null)
        // SRC_IN keeps the gradient only where the mask is drawn.
        paint.shader = shader
        paint.xfermode = xfermode
        canvas.drawRect(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat(), paint)
        // The Paint is shared with drawIcon, so the transfer mode is cleared before the next call
        // uses it.
        paint.xfermode = null
        canvas.restoreToCount(saveCount)

        canvas.translate(-x.toFloat(), -y.toFloat())
    }

    override fun drawIcon(
        drawable: Drawable,
        canvas: Canvas,
        x: Int,
        y: Int,
        width: Int,
        height: Int
    ) {
        val localCache = bitmapCache ?: SparseArray<Bitmap>().also { bitmapCache = it }

        val key = LedDrawableHashes.hashDrawableState(this, drawable, x, y, width, height)
        var bitmap: Bitmap? = localCache[key]
        if (BitmapUtils.isRecycled(bitmap)) {
            // Icons sit inside the key background insets, so the mask is smaller by both insets,
            // e.g. width 100 with a 4 px inset gives 92.
            bitmap = DrawableUtils.toBitmap(
                drawable,
                width - (2f * horizontalInset).toInt(),
                height - (2f * verticalInset).toInt(),
                Bitmap.Config.ARGB_8888
            )
            if (BitmapUtils.isRecycled(bitmap)) return
            // Unlike drawKey, icon masks are cached for every drawable type.
            localCache.put(key, bitmap!!)
        }

        // Position the shader relative to the icon's origin.
        matrix.setTranslate(offsetX - x, offsetY - y)
        shader?.setLocalMatrix(matrix)
        // Shifts the origin to match the inset mask; undone after the layer is restored.
        canvas.translate(horizontalInset, verticalInset)

        val saveCount = canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null)
        canvas.drawBitmap(bitmap!!, 0f, 0f, null)
        val paint = getPaint()
        paint.shader = shader
        paint.xfermode = xfermode
        canvas.drawRect(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat(), paint)
        paint.xfermode = null

        canvas.restoreToCount(saveCount)

        canvas.translate(-horizontalInset, -verticalInset)
    }

    override fun drawLabel(
        canvas: Canvas,
        key: KeyboardKey,
        label: String,
        start: Int,
        end: Int,
        x: Float,
        y: Float,
        keyPaint: Paint
    ) {
        // Position the shader relative to the key.
        matrix.setTranslate(offsetX - key.x, offsetY - key.y)
        shader?.setLocalMatrix(matrix)

        if (solid) {
            keyPaint.color = Color.WHITE
            keyPaint.shader = null
        } else {
            keyPaint.shader = shader
        }
        canvas.drawText(label, start, end, x, y, keyPaint)
        // keyPaint belongs to the caller, so its shader is cleared after drawing; in solid mode
        // its color stays white.
        keyPaint.shader = null
    }

    override fun reset() {
        matrix.reset()
        offsetX = 0f
        offsetY = 0f
        animator.reset()

        // Cached masks go back to Glide's bitmap pool for reuse; ones already recycled are
        // skipped.
        bitmapCache?.apply {
            val pool = Glide.get(AppContextHolder.getInstance().context).bitmapPool
            repeat(size()) {
                val bitmap = valueAt(it)
                if (!bitmap.isRecycled) {
                    pool.put(bitmap)
                }
            }
            clear()
        }
        // Nulling the cache lets the next drawKey or drawIcon start a fresh one.
        bitmapCache = null
    }

    /**
     * Creates the single anti-aliased Paint on first use and reapplies the current shader on every
     * call, since setSize may have replaced it.
     */
    fun getPaint(): Paint {
        val paint = paint ?: Paint(Paint.ANTI_ALIAS_FLAG).also { paint = it }
        paint.shader = shader
        return paint
    }

}
