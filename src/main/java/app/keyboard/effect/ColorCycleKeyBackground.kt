/*
 * Draws keyboard keys, icons and labels tinted with one color that cycles through the theme
 * palette. setSize builds evenly spaced stops and the per-frame step. Each draw call, while the
 * animator is active, moves phase forward and sets currentColor by blending neighbouring palette
 * colors. drawKey and drawIcon turn each drawable into an ARGB mask, cache it in a SparseArray
 * under a state hash, and paint currentColor through the mask with SRC_IN inside a saved layer.
 * reset hands the cached bitmaps to Glide's bitmap pool and drops the cache.
 */
package app.keyboard.effect

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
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
 * In mode 0 keys are drawn unchanged and labels white; any other mode tints keys, icons and labels
 * with the cycling color.
 */
class ColorCycleKeyBackground(
    led: Led,
    mode: Int,
) : LedKeyEffect {

    private var width = 0
    private var height = 0
    private var stops: FloatArray? = null
    private val colors: IntArray = ColorArrays.toIntArray(led.getColors())
    private val xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
    private var paint: Paint? = null
    /**
     * Created lazily by drawKey or drawIcon; reset empties it and sets it back to null.
     */
    private var bitmapCache: SparseArray<Bitmap?>? = null
    private val whiteMode = mode == 0
    private val horizontalInset = AppContextHolder.getInstance().context.resources
        .getDimensionPixelSize(R.dimen.key_background_horizontal_inset).toFloat()
    private val verticalInset = AppContextHolder.getInstance().context.resources
        .getDimensionPixelSize(R.dimen.key_background_vertical_inset).toFloat()

    /**
     * Phase increment per frame; it stays 0.1 until setSize replaces it with 1 / (4 × number of
     * stops).
     */
    private var step = 0.1f
    private var phase = 0f
    private var currentColor: Int = if (colors.isNotEmpty()) colors.first() else Color.RED

    private val animator = EasedFloatAnimator(0f, 1f)
    override val duration: Int
        get() = 40

    override fun isRepeatable(): Boolean = checkedState
    override fun isPressed(): Boolean = focusedState
    override fun isChecked(): Boolean = enabledState
    override fun isHolding(): Boolean = activeState
    override fun isRunning(): Boolean = animator.active

    private var enabledState = false
    private var focusedState = false
    private var activeState = false
    private var checkedState = false

    /**
     * Spreads the stops evenly over 0..1, so three colors give 0, 0.5 and 1. With one color the
     * division by zero gives Infinity, so the ternary sets that single stop to 1 instead; an empty
     * palette gives null.
     */
    private fun createStops(): FloatArray? {
        if (colors.isNotEmpty()) {
            val stops = FloatArray(colors.size)
            val step = 1f / (colors.size - 1)
            for (i in stops.indices) {
                stops[i] = if (colors.size > 1) step * i else 1f
            }
            return stops
        }
        return null
    }

    private fun fraction(value: Float, lower: Float, upper: Float): Float {
        return (value - lower) / (upper - lower)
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

    /**
     * Blends each channel linearly and adds 0.5 before toInt truncates, so values round to
     * nearest: red 255 to 0 at fraction 0.5 gives 255 + (-127.5 + 0.5) = 128. Alpha is forced to
     * opaque.
     */
    private fun interpolate(startColor: Int, endColor: Int, fraction: Float): Int {
        val k = 0.5
        val startR = Color.red(startColor)
        val startB = Color.blue(startColor)
        val startG = Color.green(startColor)
        val r = startR + ((Color.red(endColor) - startR) * fraction + k)
        val g = startG + ((Color.green(endColor) - startG) * fraction + k)
        val b = startB + ((Color.blue(endColor) - startB) * fraction + k)
        return Color.argb(255, r.toInt(), g.toInt(), b.toInt())
    }

    /**
     * Finds the first stop at or above fraction and blends from the previous color. With stops 0,
     * 0.5, 1 and fraction 0.75, index 2 matches and the local fraction is (0.75 - 0.5) / 0.5 =
     * 0.5, giving the midpoint of colors 1 and 2. Without stops the result is 0.
     */
    private fun colorAt(fraction: Float): Int {
        if (fraction >= 1) {
            return colors[colors.size - 1]
        }
        stops?.let {
            for (i in it.indices) {
                val curr = it[i]
                if (fraction <= curr) {
                    if (i == 0) {
                        return colors.first()
                    }
                    val prev = i - 1
                    val start = it[prev]
                    return interpolate(colors[prev], colors[i], fraction(fraction, start, curr))
                }
            }
        }
        return 0
    }

    override fun draw(canvas: Canvas) {
        if (!isRunning()) return
        // The value advance returns is not used; only phase drives the color.
        animator.advance(duration.toLong())
        phase += step
        // Wraps to 0 once phase passes 1; with three colors step is 1/12, so one cycle takes about
        // twelve frames.
        if (phase > 1f) {
            phase = 0f
        }
        currentColor = colorAt(phase)
    }

    override fun setState(
        disabled: Boolean,
        focused: Boolean,
        active: Boolean,
        checked: Boolean
    ) {
        this.enabledState = disabled
        this.focusedState = focused
        this.activeState = active
        this.checkedState = checked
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
        if (whiteMode) {
            // -1 is opaque white as an ARGB int.
            paint.color = -1
        } else {
            paint.color = currentColor
        }
        canvas.drawText(label, labelWidth, labelHeight, centerX, baseline, paint)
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

        // The hash covers this effect, the drawable, its position and its size, so the same icon
        // at another spot gets its own mask.
        val cacheKey = getCacheKey(drawable, x, y, width, height)
        var mask = cache!![cacheKey]
        // The mask is shrunk by the inset on each side, which matches the translate below that
        // places it inside the key.
        val saveW = width - (horizontalInset * 2).toInt()
        val saveH = height - (verticalInset * 2).toInt()

        // A missing entry and a recycled bitmap both count as absent; if rendering fails too, the
        // icon is skipped.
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
        canvas.translate(horizontalInset, verticalInset)
        // The separate layer makes SRC_IN combine only with the mask just drawn, so the color
        // fills the icon's opaque pixels without touching what is already on the canvas.
        val layer = canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null)
        canvas.drawBitmap(mask!!, 0f, 0f, null)
        // Tint the icon mask with the current cycle color
        paint.color = currentColor
        paint.xfermode = xfermode
        canvas.drawRect(0f, 0f, mask.width.toFloat(), mask.height.toFloat(), paint)
        // The paint is shared, so the xfermode is cleared before anything else draws with it.
        paint.xfermode = null
        canvas.restoreToCount(layer)
        canvas.translate(-horizontalInset, -verticalInset)
    }

    override fun setSize(width: Int, height: Int) {
        if (this.width != width || this.height != height) {
            this.width = width
            this.height = height
            stops = createStops()
            stops?.let {
                if (it.isNotEmpty()) {
                    step = 1f / (4 * it.size)
                }
            }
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
        // White mode draws the key drawable as it is, with no mask or tint.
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
            // Masks made from BitmapDrawables are not cached, so they are rendered again on every
            // call.
            if (drawable !is BitmapDrawable) {
                cache.put(key, mask)
            }
        }

        val paint = getPaint()
        val x = x.toFloat()
        val y = y.toFloat()
        canvas.translate(x, y)
        val layer = canvas.saveLayer(0f, 0f, mask!!.width.toFloat(), mask.height.toFloat(), null)
        canvas.drawBitmap(mask, 0f, 0f, null)
        paint.color = currentColor
        paint.xfermode = xfermode
        canvas.drawRect(0f, 0f, mask.width.toFloat(), mask.height.toFloat(), paint)
        paint.xfermode = null
        canvas.restoreToCount(layer)
        canvas.translate(-x, -y)
    }

    override fun setKey(key: KeyboardKey?) {
        animator.accumulate()
    }

    /**
     * Rewinds to the first color and returns every unrecycled cached bitmap to Glide's pool, so
     * the next draw builds fresh masks.
     */
    override fun reset() {
        phase = 0f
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

    /**
     * One anti-aliased paint is made on first use and shared by drawKey and drawIcon.
     */
    fun getPaint(): Paint {
        if (paint == null) {
            paint = Paint(Paint.ANTI_ALIAS_FLAG)
        }
        return paint!!
    }
}
