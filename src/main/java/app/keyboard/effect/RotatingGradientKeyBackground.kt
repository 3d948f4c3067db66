/*
 * Fills keyboard keys, icons and labels with a horizontal linear gradient of the theme colors that
 * rotates around a central point. setSize rebuilds the gradient when the size changes and pads the
 * palette to at least seven colors. Each draw call, while the animator is active, advances the
 * angle by the animator value times led.speed. Before any key, icon or label is painted, the
 * shared matrix rotates the shader about that center and shifts it by the item's position, so each
 * key shows its own slice of one keyboard-wide gradient. Masks are cached and filled through
 * SRC_IN, and reset restores the start angle and pools the cached bitmaps.
 */
package app.keyboard.effect

import android.graphics.Bitmap
import android.graphics.Canvas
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
import config.store.BitmapUtils
import config.store.ColorArrays
import config.store.DrawableUtils
import led.effects.EasedFloatAnimator
import led.effects.LedDrawableHashes
import led.effects.LedKeyEffect

/**
 * Mode 0 draws keys unchanged and labels white; other modes paint keys, icons and labels through
 * the gradient.
 */
class RotatingGradientKeyBackground(
    private val led: Led,
    mode: Int,
) : LedKeyEffect {

    private var width = 0
    private var height = 0
    private var centerX = 0f
    private var centerY = 0f
    private var shader: Shader? = null

    private var bitmapCache: SparseArray<Bitmap?>? = null
    private var paint: Paint? = null

    private var enabledState = false
    private var focusedState = false
    private var activeState = false
    private var checkedState = false

    private val speed = led.speed
    /**
     * Angle passed to Matrix.setRotate, which takes degrees; draw keeps it below 360 and reset
     * restores the value from led.
     */
    private var radian = led.radian
    /**
     * Every draw method reuses this matrix, so each one sets rotation and translation again before
     * the shader is used.
     */
    private val matrix = Matrix()
    private val animator = EasedFloatAnimator(0.8f, 1.8f)
    private val colors = ColorArrays.toIntArrayCopy(led.getColors())
    private val xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
    private val whiteMode = mode == 0
    private val horizontalInset = AppContextHolder.getInstance().context.resources
        .getDimensionPixelSize(R.dimen.key_background_horizontal_inset).toFloat()
    private val verticalInset = AppContextHolder.getInstance().context.resources
        .getDimensionPixelSize(R.dimen.key_background_vertical_inset).toFloat()

    /**
     * Evenly spaced stops from 0 to 1; setSize passes arrays of at least seven colors, so seven
     * colors give steps of 1/6.
     */
    private fun createStops(colors: IntArray): FloatArray {
        val stops = FloatArray(colors.size)
        val step = 1f / (colors.size - 1)
        for (i in stops.indices) {
            stops[i] = step * i
        }
        return stops
    }

    override fun draw(canvas: Canvas) {
        if (!isRunning()) return
        val scale = animator.advance(duration.toLong())
        // The eased animator value scales the per-frame speed, and the modulo keeps the angle
        // within one turn, so 350 + 20 becomes 10.
        radian = (radian + scale * speed) % 360
    }

    override fun setState(disabled: Boolean, focused: Boolean, active: Boolean, checked: Boolean) {
        this.enabledState = disabled
        this.focusedState = focused
        this.activeState = active
        this.checkedState = checked
    }

    fun getCacheKey(
        drawable: Drawable,
        x: Int,
        y: Int,
        width: Int,
        height: Int
    ): Int {
        return LedDrawableHashes.hashDrawableState(this, drawable, x, y, width, height)
    }

    fun getKeyCacheKey(
        key: KeyboardKey,
        drawable: Drawable,
        width: Int,
        height: Int
    ): Int {
        return LedDrawableHashes.hashKeyState(this, key, drawable, width, height)
    }

    override fun drawLabel(
        canvas: Canvas,
        key: KeyboardKey,
        label: String,
        labelWidth: Int,
        labelHeight: Int,
        centerX: Float,
        baseline: Float,
        paint: Paint
    ) {
        // Rotates about the center, then shifts by the key's position so the label samples the
        // gradient at its place on the keyboard.
        matrix.setRotate(radian, this.centerX, this.centerY)
        matrix.postTranslate(-key.x.toFloat(), -key.y.toFloat())
        shader?.setLocalMatrix(matrix)
        if (whiteMode) {
            paint.color = -1
            paint.shader = null
        } else {
            paint.shader = shader
        }
        canvas.drawText(label, labelWidth, labelHeight, centerX, baseline, paint)
        // Clears the shader from the caller's paint so it does not carry over into later text
        // drawn with it.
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

        var cache: SparseArray<Bitmap?>? = bitmapCache
        if (cache == null) {
            bitmapCache = SparseArray()
            cache = bitmapCache
        }

        val cacheKey = getCacheKey(drawable, x, y, width, height)
        var mask = cache!![cacheKey]
        // The icon mask is shrunk by the inset on each side, matching the translate below.
        val saveW = width - (horizontalInset * 2).toInt()
        val saveH = height - (verticalInset * 2).toInt()

        if (BitmapUtils.isRecycled(mask)) {
            mask = DrawableUtils.toBitmap(
                drawable,
                saveW,
                saveH,
                Bitmap.Config.ARGB_8888
            )
            if (BitmapUtils.isRecycled(mask)) return
            cache.put(cacheKey, mask)
        }

        val paint = getPaint()

        matrix.setRotate(radian, centerX, centerY)
        // The shift uses the icon's own x and y, so the gradient lines up with where the icon is
        // drawn.
        matrix.postTranslate(-x.toFloat(), -y.toFloat())
        shader?.setLocalMatrix(matrix)

        canvas.translate(horizontalInset, verticalInset)
        // The layer confines SRC_IN to the mask, so the gradient shows only through the icon's
        // opaque pixels.
        val layer = canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null)
        canvas.drawBitmap(mask!!, 0f, 0f, null)
        // Fill the icon mask with the rotated gradient
        paint.shader = shader
        paint.xfermode = xfermode
        canvas.drawRect(0f, 0f, mask.width.toFloat(), mask.height.toFloat(), paint)
        // The paint is shared, so its xfermode is cleared before the layer is composited back.
        paint.xfermode = null
        canvas.restoreToCount(layer)
        canvas.translate(-horizontalInset, -verticalInset)
    }

    override fun setSize(width: Int, height: Int) {
        if (this.width != width || this.height != height) {
            this.width = width
            this.height = height
            this.centerX = width / 2f
            this.centerY = height / 2f - verticalInset

            // Repeat the palette so the gradient has at least seven stops
            var t = colors
            // Short palettes are repeated in order, so three colors a, b, c become a, b, c, a, b,
            // c, a.
            if (t.size < 7) {
                t = IntArray(7)
                for (i in t.indices) {
                    t[i] = colors[(i % colors.size)]
                }
            }
            // The gradient runs horizontally across the full width; CLAMP holds the end colors
            // where rotation pushes sampling past the edges.
            shader = LinearGradient(
                0f, 0f,
                this.width.toFloat(), 0f,
                t,
                createStops(t), Shader.TileMode.CLAMP
            )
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
        if (whiteMode) {
            if (drawable is BitmapDrawable && BitmapUtils.isRecycled(drawable.bitmap)) {
                return
            }
            drawable.setBounds(0, 0, width, height)
            canvas.translate(x.toFloat(), y.toFloat())
            drawable.draw(canvas)
            canvas.translate(-x.toFloat(), -y.toFloat())
            return
        }

        var cache: SparseArray<Bitmap?>? = bitmapCache
        if (cache == null) {
            bitmapCache = SparseArray()
            cache = bitmapCache
        }

        val key = getKeyCacheKey(kbKey, drawable, width, height)
        var mask = cache!![key]

        if (BitmapUtils.isRecycled(mask)) {
            mask = DrawableUtils.toBitmap(
                drawable,
                width,
                height,
                Bitmap.Config.ARGB_8888
            )
            if (BitmapUtils.isRecycled(mask)) return
            // Masks made from BitmapDrawables are not cached and are rendered again on each call.
            if (drawable !is BitmapDrawable) {
                cache.put(key, mask)
            }
        }

        val paint = getPaint()

        matrix.setRotate(radian, centerX, centerY)
        // Unlike drawIcon, the shift uses the key's own position instead of the draw coordinates.
        matrix.postTranslate(-kbKey.x.toFloat(), -kbKey.y.toFloat())
        shader?.setLocalMatrix(matrix)

        val x = x.toFloat()
        val y = y.toFloat()
        canvas.translate(x, y)
        val layer = canvas.saveLayer(0f, 0f, mask!!.width.toFloat(), mask.height.toFloat(), null)
        canvas.drawBitmap(mask, 0f, 0f, null)
        paint.shader = shader
        paint.xfermode = xfermode
        canvas.drawRect(0f, 0f, mask.width.toFloat(), mask.height.toFloat(), paint)
        paint.xfermode = null
        canvas.restoreToCount(layer)
        canvas.translate(-x, -y)
    }

    fun getPaint(): Paint {
        if (paint == null) {
            paint = Paint(Paint.ANTI_ALIAS_FLAG)
        }
        // The current shader is set again on every call, so callers always get a paint that
        // carries the latest gradient.
        paint!!.shader = shader
        return paint!!
    }

    override fun setKey(key: KeyboardKey?) {
        animator.accumulate()
    }

    /**
     * Restores the start angle, clears the matrix and returns every unrecycled cached bitmap to
     * Glide's pool before dropping the cache.
     */
    override fun reset() {
        matrix.reset()
        radian = led.radian
        animator.reset()
        bitmapCache?.let {
            val pool = Glide.get(AppContextHolder.getInstance().context).bitmapPool
            for (i in 0 until it.size()) {
                it.keyAt(i)
                val bitmap = it.valueAt(i)
                if (!bitmap!!.isRecycled) {
                    pool.put(bitmap)
                }
            }
            it.clear()
        }
        bitmapCache = null
    }

    override val duration: Int
        get() = 40

    override fun isRunning(): Boolean = animator.active

    override fun isRepeatable(): Boolean = checkedState
    override fun isPressed(): Boolean = focusedState
    override fun isChecked(): Boolean = enabledState
    override fun isHolding(): Boolean = activeState
}
