/*
 * Draws keys as their plain bitmaps and outlines pressed icons with a rounded rectangle stroked by
 * a rotating sweep gradient. setKey starts the effect by setting speed to 1, each draw call turns
 * the gradient 15 degrees and lowers speed by 0.2, and isRunning stays true while speed is above
 * zero. setSize builds the SweepGradient once per size, and drawIcon places it with a
 * rotate-then-translate matrix around the view center, so the sweep is shared across keys. reset
 * stops the rotation, clears the rectangle cache and returns cached key bitmaps to Glide's pool.
 */
package app.keyboard.effect

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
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
import led.effects.LedDrawableHashes
import led.effects.LedKeyEffect
import config.store.BitmapUtils
import config.store.ColorArrays
import config.store.DimenUtils
import config.store.DrawableUtils

/**
 * 扫光边框效果
 */
class SweepBorderEffect(led: Led) : LedKeyEffect {
    /**
     * Lower limit for speed, and also the value that reset restores.
     */
    private val decayFloor = 0f
    private var viewWidth = 0
    private var viewHeight = 0
    private var centerX = 0f
    private var centerY = 0f
    private var strokePaint: Paint? = null

    /**
     * 扫光渐变
     */
    private var sweepShader: Shader? = null

    /**
     * 扫光边框旋转角度
     */
    private var angle = 0f

    /**
     * 按键的位图缓存
     */
    private var bitmapCache: SparseArray<Bitmap>? = null

    /**
     * 扫光边框缓存
     */
    private var rectCache: SparseArray<RectF?>? = null

    /**
     * 扫光边框旋转速度
     */
    private val rotationSpeed = 15.0f
    /**
     * The speed that setKey sets; draw takes one fifth of it per call.
     */
    private val decayStep = 1.0f
    private var speed: Float = decayFloor

    /**
     * 扫光边框与按键边框距离
     */
    private val insetX: Float =
        (AppContextHolder.getInstance().context.resources.getDimensionPixelSize(R.dimen.key_background_horizontal_inset) /
                2f)

    /**
     * 扫光边框与按键边框距离
     */
    private val insetY: Float =
        (AppContextHolder.getInstance().context.resources.getDimensionPixelSize(R.dimen.key_background_vertical_inset) /
                2f)
    private val matrix: Matrix = Matrix()

    /**
     * 扫光主体颜色
     */
    private val colors = ColorArrays.scale(0.8f, led.getColors())
    /**
     * One dp in pixels, used as the border's stroke width.
     */
    private val strokeWidth =
        DimenUtils.dpToPx(AppContextHolder.getInstance().context, 1.0f)
    private val cornerRadius =
        AppContextHolder.getInstance().context.resources.getDimensionPixelSize(R.dimen.custom_keyboard_normal_radius)
            .toFloat()

    /**
     * When no paint is stored, a new anti-aliased stroke paint of strokeWidth is built; drawIcon
     * sets its shader before drawing.
     */
    fun getPaint(): Paint {
        return strokePaint ?: Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeWidth = this@SweepBorderEffect.strokeWidth.toFloat()
        }.apply {
            shader = this.shader
        }
    }

    override fun draw(canvas: Canvas) {
        // At 15 degrees per call the gradient makes a full turn every 24 calls, and 345 + 15 wraps
        // to 0.
        angle = (angle + rotationSpeed) % 360
        // After setKey, speed falls 1.0, 0.8, 0.6 and so on by 0.2 per call and stops decreasing
        // once it is no longer above 0, so isRunning turns false after about five frames.
        if (speed > decayFloor) speed -= decayStep / 5
    }

    override fun isRunning(): Boolean {
        return speed > 0f
    }

    override fun isHolding(): Boolean {
        return false
    }

    override val duration: Int get() {
        return 60
    }

    override fun isRepeatable(): Boolean {
        return true
    }

    override fun isPressed(): Boolean {
        return false
    }

    override fun isChecked(): Boolean {
        return true
    }

    override fun setState(
        isPressed: Boolean,
        isDark: Boolean,
        isActivated: Boolean,
        isEnabled: Boolean,
    ) {
    }

    override fun setKey(keyboardKey: KeyboardKey?) {
        speed = decayStep
    }

    override fun setSize(width: Int, height: Int) {
        if (viewWidth != width || viewHeight != height) {
            viewWidth = width
            viewHeight = height
            centerX = width.toFloat() / 2f
            centerY = height.toFloat() / 2f
            // Built with the colors spread evenly (null positions) around center 0,0; drawIcon
            // moves that center with the matrix.
            sweepShader = SweepGradient(0f, 0f, colors, null)
        }
    }

    /**
     * 按键主体位图，BitmapDrawable 不加缓存
     */
    override fun drawKey(
        keyboardKey: KeyboardKey,
        drawable: Drawable,
        canvas: Canvas,
        left: Int,
        top: Int,
        width: Int,
        height: Int,
    ) {
        // Created on first use and set to null by reset.
        val cache = (bitmapCache ?: SparseArray()).also { bitmapCache = it }

        val key = cacheKey(keyboardKey, drawable, width, height)
        var bitmap = cache.get(key)
        if (BitmapUtils.isRecycled(bitmap)) {
            val mutable = DrawableUtils.toBitmap(
                drawable,
                width,
                height,
                Bitmap.Config.ARGB_8888
            )

            if (BitmapUtils.isRecycled(mutable)) {
                return
            }

            bitmap = mutable
            // BitmapDrawable conversions are drawn once and not cached, so reset never pools them.
            if (drawable !is BitmapDrawable) {
                cache.put(key, mutable)
            }
        }

        // Keys are drawn unmasked; the effect only adds the border in drawIcon.
        canvas.translate(left.toFloat(), top.toFloat())
        canvas.drawBitmap(bitmap, 0f, 0f, null)
        canvas.translate(-left.toFloat(), -top.toFloat())
    }

    /**
     * 按下时绘制扫光边框
     */
    override fun drawIcon(
        drawable: Drawable,
        canvas: Canvas,
        left: Int,
        top: Int,
        width: Int,
        height: Int,
    ) {
        val state = drawable.state
        // Only drawables whose state includes pressed get a border; otherwise nothing is drawn.
        if (state.contains(android.R.attr.state_pressed)) {
            val cache = rectCache ?: SparseArray()
            // Rectangles are looked up by width, and an empty one is sized to the area minus the
            // insets: 100×60 with insets 4 and 3 gives 92×54.
            val rect = cache.get(width) ?: RectF()
            if (rect.isEmpty) {
                rect.set(0f, 0f, width - insetX * 2, height - 2 * insetY)
                cache.put(width, rect)
            }

            val paint = getPaint()
            // Rotates first about the gradient center at 0,0, then moves that center to the view
            // center in icon coordinates, so the sweep turns in place while each key shows its own
            // part of it.
            matrix.setRotate(angle, 0f, 0f)
            matrix.postTranslate(centerX - left, centerY - top)

            // Until setSize has run there is no shader, so no border is drawn.
            sweepShader?.let {
                it.setLocalMatrix(matrix)
                paint.shader = it
                // The inset translate places the border inside the area and is undone right after
                // drawing.
                canvas.translate(insetX, insetY)
                canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint)
                canvas.translate(-insetX, -insetY)
            }
        }
    }

    override fun reset() {
        // Stops the rotation, so isRunning stays false until the next setKey.
        speed = decayFloor
        matrix.reset()
        angle = 0f
        rectCache?.clear()

        bitmapCache?.let {
            val size = it.size()
            val pool =
                Glide.get(AppContextHolder.getInstance().context).bitmapPool

            // Bitmaps that are not yet recycled go to Glide's pool before the cache is cleared and
            // dropped.
            for (i in 0 until size) {
                val bitmap = it.valueAt(i)
                if (!bitmap.isRecycled) {
                    pool.put(bitmap)
                }
            }
            it.clear()
        }
        bitmapCache = null
    }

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
        // Labels are drawn unchanged with the caller's paint.
        canvas.drawText(label, start, end, x, y, labelPaint)
    }

    /**
     * Keyed by the key, the drawable and the size.
     */
    fun cacheKey(keyboardKey: KeyboardKey, drawable: Drawable, width: Int, height: Int): Int =
        LedDrawableHashes.hashKeyState(this, keyboardKey, drawable, width, height)
}
