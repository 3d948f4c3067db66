/*
 * Animates a rotating sweep gradient whose center circles the keyboard just outside its edges, and
 * paints keys, labels and icons with it. setSize places the center at the top-left corner of that
 * path and builds the SweepGradient. Each draw call turns the gradient by the LED speed and moves
 * the center along its current edge. drawKey, drawLabel and drawIcon rotate and translate the
 * shared shader into each target's coordinates, and in light mode they tint shapes through an
 * offscreen layer. reset restarts the path and hands cached bitmaps to Glide's bitmap pool.
 */
package app.keyboard.effect

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Shader
import android.graphics.SweepGradient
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

/**
 * 扫描灯 效果
 */
class SweepLedEffect(led: Led, mode: Int) : LedKeyEffect {
    /**
     * Returns the center to the top-left start, the rotation to zero and the step to baseSpeed.
     * Every unrecycled cached bitmap goes to Glide's bitmap pool. The shader built by setSize is
     * kept.
     */
    override fun reset() {
        matrix.reset()
        angle = 0f
        offsetX = -travelLimit / 1
        offsetY = -travelLimit / 1
        frameDelta = baseSpeed
        animator.reset()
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
        bitmapCache = null
    }

    /**
     * Degrees added to the rotation on every draw.
     */
    private val speed = led.speed
    /**
     * Pixels per frame before scaling by the animator's value.
     */
    private val baseSpeed = 50f
    private var frameDelta = baseSpeed
    private val scaleFactor = 2f

    /**
     * How far outside the view the center runs; its path is the rectangle from (-60, -60) to
     * (width + 60, height + 60).
     */
    private val travelLimit = 60f

    /**
     * Current center of the gradient in view coordinates.
     */
    private var offsetX = -travelLimit / 1
    private var offsetY = -travelLimit / 1
    private var angle = 0f
    private val colors = ColorArrays.toSweepColors(led.getColors())
    /**
     * Far corner of the path, set by setSize.
     */
    private var boundX = 0f
    private var boundY = 0f
    private val matrix = Matrix()
    private var viewWidth = 0
    private var viewHeight = 0

    private var shader: Shader? = null
    /**
     * Bitmaps keyed by LedDrawableHashes values; null until first needed after reset.
     */
    private var bitmapCache: SparseArray<Bitmap>? = null

    private var focused = false
    private var highlighted = false
    private var sticky = false
    private var locked = false
    private var fillPaint: Paint? = null
    private val animator = EasedFloatAnimator(1f, 2f, LinearInterpolator())

    private val xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
    private val isDark = mode == 0
    private val horizontalInset =
        AppContextHolder.getInstance().context.resources.getDimensionPixelSize(R.dimen.key_background_horizontal_inset)
            .toFloat()
    private val verticalInset =
        AppContextHolder.getInstance().context.resources.getDimensionPixelSize(R.dimen.key_background_vertical_inset)
            .toFloat()

    override fun setState(focused: Boolean, highlighted: Boolean, sticky: Boolean, locked: Boolean) {
        this.focused = focused
        this.highlighted = highlighted
        this.sticky = sticky
        this.locked = locked
    }

    /**
     * The key is ignored and only the animator is fed, because the sweep follows its fixed path
     * whichever key was hit.
     */
    override fun setKey(key: KeyboardKey?) {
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
     * Example: 1000 x 400 puts boundX at 1060 and boundY at 460. A changed size restarts the path
     * at the top-left corner.
     */
    override fun setSize(width: Int, height: Int) {
        if (viewWidth != width || viewHeight != height) {
            viewWidth = width
            viewHeight = height
            boundX = width.toFloat() + travelLimit / 1
            boundY = height.toFloat() + travelLimit / 1
            offsetX = -travelLimit / 1
            offsetY = -travelLimit / 1
            // No stop positions are passed, so the colors are spread evenly around the circle.
            shader = SweepGradient(0f, 0f, colors, null)
        }
    }

    override val duration: Int get() = 40

    override fun isRunning(): Boolean = animator.active

    override fun isRepeatable(): Boolean = locked

    override fun isHolding(): Boolean = highlighted

    override fun isPressed(): Boolean = focused

    override fun isChecked(): Boolean = sticky

    /**
     * Updates state only; the pixels come from the draw calls that follow.
     */
    override fun draw(canvas: Canvas) {
        if (!isRunning()) return
        val progress = animator.advance(duration.toLong())
        angle = (angle + speed) % 360f

        // The step is baseSpeed scaled by the value that advance returns.
        frameDelta = progress * baseSpeed
        // Exact float equality picks the edge the center is on. At each corner one coordinate
        // snaps to its bound and the other is nudged past it, so the next branch takes over.
        // Example with boundX 1060: once offsetX passes 1060 it becomes exactly 1060 and offsetY
        // leaves -60, so the right-edge branch runs next. The branches run top, right, bottom,
        // left, which is clockwise.
        when {
            offsetY == -travelLimit / 1 -> {
                offsetX += frameDelta
                if (offsetX > boundX) {
                    offsetX = boundX.toFloat()
                    offsetY += frameDelta
                }
            }

            offsetX == boundX -> {
                offsetY += frameDelta
                if (offsetY > boundY) {
                    offsetY = boundY.toFloat()
                    offsetX -= frameDelta
                }
            }

            offsetY == boundY -> {
                offsetX -= frameDelta
                if (offsetX < -travelLimit / 1) {
                    offsetX = -travelLimit / 1
                    offsetY -= frameDelta
                }
            }

            offsetX == -travelLimit / 1 -> {
                offsetY -= frameDelta
                // Clamping back to -60 returns to the top-edge branch and closes the loop.
                if (offsetY < -travelLimit / 1) offsetY = -travelLimit / 1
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
        // Dark mode draws the background untinted and skips a BitmapDrawable whose bitmap is
        // already recycled.
        if (isDark) {
            if (drawable is BitmapDrawable && BitmapUtils.isNullOrRecycled(drawable.bitmap)) return
            drawable.setBounds(0, 0, width, height)
            canvas.translate(x.toFloat(), y.toFloat())
            drawable.draw(canvas)
            canvas.translate(-(x.toFloat()), -(y.toFloat()))
        } else {
            // Light mode tints the key even while the animator is inactive.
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
                // Results from a BitmapDrawable are converted on each call rather than cached.
                if (drawable !is BitmapDrawable) {
                    cache.put(keyBitmapKey, bitmap)
                }
            }
            val fillPaint = getFillPaint()
            // Rotates about the gradient's own origin first, then moves that origin to the sweep
            // center in this key's coordinates.
            matrix.setRotate(angle, 0f, 0f)
            matrix.postTranslate(offsetX - kbKey.x, offsetY - kbKey.y)
            shader?.setLocalMatrix(matrix)
            canvas.translate(x.toFloat(), y.toFloat())
            // SRC_IN in a separate layer keeps the gradient only over the bitmap's opaque pixels;
            // the xfermode is removed afterward because the paint is reused.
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
        // In light mode the label takes the gradient whether or not the animator is active; dark
        // mode uses plain white.
        matrix.setRotate(angle, 0f, 0f)
        matrix.postTranslate(offsetX - key.x, offsetY - key.y)
        shader?.setLocalMatrix(matrix)
        if (isDark) {
            paint.color = android.graphics.Color.WHITE
            paint.shader = null
        } else {
            paint.shader = shader
        }
        canvas.drawText(label, start, end, x, y, paint)
        // Leaves the caller's paint without a shader.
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
        // Icon bitmaps are sized to the key minus the insets on each side and cached for all
        // drawable types.
        if (BitmapUtils.isNullOrRecycled(bitmap)) {
            bitmap = DrawableUtils.toBitmap(
                drawable,
                width - (horizontalInset * 2).toInt(), height - (verticalInset * 2).toInt(),
                Bitmap.Config.ARGB_8888
            )
            if (BitmapUtils.isNullOrRecycled(bitmap)) return
            cache.put(drawableBitmapKey, bitmap)
        }
        val fillPaint = getFillPaint()
        matrix.setRotate(angle, 0f, 0f)
        // The origin is taken relative to the x and y arguments.
        matrix.postTranslate(offsetX - x, offsetY - y)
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
     * Creates one anti-aliased paint on first use and refreshes its shader on each call.
     */
    fun getFillPaint(): Paint {
        val paint = fillPaint ?: Paint(Paint.ANTI_ALIAS_FLAG)
        fillPaint = paint
        paint.shader = shader
        return paint
    }
}
