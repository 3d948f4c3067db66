/*
 * Paints keyboard keys, icons and labels with a rotating sweep color gradient. setSize fixes the
 * sweep center and builds the shader when the size changes, draw turns the angle on each animation
 * tick, and each drawing method rotates the shader by that angle and moves its center relative to
 * the key or icon. Outside solid mode, keys and icons are first rendered into cached mask bitmaps
 * and the gradient is composited onto them with SRC_IN in a saved layer. reset zeroes the angle
 * and returns cached masks to Glide's bitmap pool.
 */
package app.keyboard.effect

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Shader
import android.graphics.SweepGradient
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.SparseArray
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

class SweepGradientEffect(led: Led, mode: Int) : LedKeyEffect {
    private val speed = led.speed
    private val matrix = Matrix()
    private val colors = ColorArrays.copy(led.getColors())
    private var width = 0
    private var height = 0

    /**
     * Sweep center in the coordinates given to setSize; the drawing methods subtract each key's or
     * icon's position from it.
     */
    private var centerX = 0f
    private var centerY = 0f
    private var angle = 0f
    private val xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
    private var shader: Shader? = null

    /**
     * mode 0 draws keys unchanged and labels in plain white; any other value masks keys, icons and
     * labels with the gradient.
     */
    private val solid = mode == 0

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

    private val animator = EasedFloatAnimator(0.8f, 1.8f)
    private var paint: Paint? = null

    // Mask bitmaps, keyed by drawable and size.
    private var bitmapCache: SparseArray<Bitmap>? = null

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
        if (this.width != width || this.height != height) {
            this.width = width
            this.height = height
            // The center sits at mid-width and at half the height less the vertical inset, e.g.
            // 1080×600 with a 6 px inset gives (540, 294).
            centerX = width / 2f
            centerY = height / 2f - verticalInset
            // A single color is passed twice to the two-color constructor for a flat fill; null
            // positions spread the colors evenly around the circle.
            shader = if (colors.size == 1) SweepGradient(0f, 0f, colors[0], colors[0]) else SweepGradient(0f, 0f, colors, null)
        }
    }

    override fun draw(canvas: Canvas) {
        if (!isRunning()) return
        val t = animator.advance(duration.toLong())
        // The angle grows by speed times the animator's step and wraps at 360, e.g. 350 plus 20
        // becomes 10.
        angle = (angle + speed * t) % 360f
    }

    override fun drawKey(
        kbKey: KeyboardKey, drawable: Drawable, canvas: Canvas, x: Int, y: Int, width: Int, height: Int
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
        // Rotate the gradient and center it relative to the key.
        matrix.setRotate(angle, 0f, 0f)
        // Rotation about the shader's own origin comes first, then postTranslate moves that origin
        // to the sweep center in key-local coordinates; in the other order the center would swing
        // around as the angle changes.
        matrix.postTranslate(centerX - kbKey.x, centerY - kbKey.y)
        shader?.setLocalMatrix(matrix)

        canvas.translate(x.toFloat(), y.toFloat())
        // The layer isolates the compositing so SRC_IN keeps gradient pixels only where the mask
        // has alpha.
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
        drawable: Drawable, canvas: Canvas, x: Int, y: Int, width: Int, height: Int
    ) {
        val localCache = bitmapCache ?: SparseArray<Bitmap>().also { bitmapCache = it }

        val key = LedDrawableHashes.hashDrawableState(this, drawable, x, y, width, height)
        var bitmap: Bitmap? = localCache[key]
        if (BitmapUtils.isRecycled(bitmap)) {
            // Icons sit inside the key background insets, so the mask is smaller by both insets;
            // unlike drawKey, icon masks are cached for every drawable type.
            bitmap = DrawableUtils.toBitmap(
                drawable,
                width - (2f * horizontalInset).toInt(),
                height - (2f * verticalInset).toInt(),
                Bitmap.Config.ARGB_8888
            )
            if (BitmapUtils.isRecycled(bitmap)) return
            localCache.put(key, bitmap!!)
        }

        // Rotate the gradient and center it relative to the icon's origin.
        matrix.setRotate(angle, 0f, 0f)
        matrix.postTranslate(centerX - x, centerY - y)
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
        // Rotate the gradient and center it relative to the key.
        matrix.setRotate(angle, 0f, 0f)
        matrix.postTranslate(centerX - key.x, centerY - key.y)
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
        angle = 0f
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
