/*
 * Animates a repeating linear gradient across keyboard keys, outlining each key and filling it
 * while pressed. setSize builds the shader once per size, and each draw call advances a shared
 * offset. drawLabel moves the shared matrix to the key's position plus that offset. drawIcon then
 * applies the matrix to the shader, so a key's gradient follows the translation from the most
 * recent drawLabel call. Key bitmaps are cached by state hash, and only their size is used to
 * shape the rectangle.
 */
package app.keyboard.gradient

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.util.SparseArray
import com.halokeyboard.led.theme.rgb.R
import com.bralerix.application.AppContextHolder
import com.bralerix.inputmethod.keyboard.KeyboardKey
import led.effects.BaseLedKeyEffect
import config.store.BitmapUtils
import config.store.ColorArrays
import config.store.DrawableUtils
import kotlin.math.cos
import kotlin.math.sin

/**
 * 动态渐变背景按键。
 */
class GradientKeyRenderer : BaseLedKeyEffect() {
    private val colors: IntArray = ColorArrays.parseColors(
        "#FF0201,#FF7D02,#FCFF04,#01FF03,#01FFFF,#2D0FFF,#FF00FF"
    )
    private var width: Int = 0
    private var height: Int = 0
    private var angle: Float = DEFAULT_ANGLE
    private var gradientAngle: Float = 30f
    private var speed: Float = DEFAULT_SPEED
    private var shader: Shader? = null
    private val matrix = Matrix()
    private var paint: Paint? = null
    private var offset: Float = 0f
    private var bitmapCache: SparseArray<Bitmap>? = null

    override fun setSize(w: Int, h: Int) {
        if (width == w && height == h) {
            return
        }

        width = w
        height = h
        shader = createLinearGradient(colors)
    }

    override fun reset() {
        matrix.reset()
        offset = 0f
    }

    /**
     * Reports the effect as running at all times.
     */
    override fun isRunning(): Boolean {
        return true
    }

    override fun draw(canvas: Canvas) {
        // With the defaults, the offset grows by -0.3 × -40 = 12 on each call, which shifts the
        // gradient down and to the right.
        offset += speed * angle
    }

    override fun drawIcon(
        drawable: Drawable,
        canvas: Canvas,
        x: Int,
        y: Int,
        width: Int,
        height: Int
    ) {
        val state = drawable.state
        val isPressed = state.contains(android.R.attr.state_pressed)
        var cache = bitmapCache
        if (cache == null) {
            cache = SparseArray()
            bitmapCache = cache
        }
        val hash = computeStateHash(drawable, x, y, width, height)
        var cacheBitmap: Bitmap? = cache[hash]
        if (BitmapUtils.isInvalid(cacheBitmap)) {
            cacheBitmap = DrawableUtils.toBitmap(
                drawable,
                width,
                height,
                Bitmap.Config.ARGB_8888
            )
            // When the bitmap conversion fails, this icon is skipped, and nothing is cached, so
            // the next call tries again.
            if (BitmapUtils.isInvalid(cacheBitmap)) {
                return
            }
            cache.put(hash, cacheBitmap)
        }
        val paint = getPaint()

        val selfTintShader = shader
        if (selfTintShader != null) {
            selfTintShader.setLocalMatrix(matrix)
            paint.shader = selfTintShader

        }
        // Pressed keys are filled; other keys get a 2-pixel outline.
        if (isPressed) {
            paint.style = Paint.Style.FILL
            paint.strokeWidth = 0f
        } else {
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = 2f
        }
        // The corner radius is read from resources on every call.
        val radius = AppContextHolder.getInstance().getContext().getResources()
            .getDimensionPixelSize(R.dimen.custom_keyboard_pressed_radius).toFloat()
        canvas.drawRoundRect(
            0f, 0f, cacheBitmap!!.getWidth().toFloat(), cacheBitmap.getHeight().toFloat(), radius,
            radius, paint
        )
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
        // drawIcon reads this matrix, so its shader position comes from the last label drawn.
        matrix.setTranslate(key.x + offset, key.y + offset)
        canvas.drawText(label, start, end, x, y, paint)
    }

    private fun createLinearGradient(colorArray: IntArray): Shader? {
        val radians = Math.toRadians(gradientAngle.toDouble())
        // At the 30° angle the gradient spans 190 px: dx ≈ 164.5 and dy = 95.
        val dx = 190f * cos(radians)
        val dy = 190f * sin(radians)

        // The colour list has seven entries, so REPEAT tiling applies; three or fewer would use
        // MIRROR.
        val mode = if (colorArray.size > 3) Shader.TileMode.REPEAT else Shader.TileMode.MIRROR
        return LinearGradient(0f, 0f, dx.toFloat(), dy.toFloat(), colorArray, null, mode)
    }

    fun getPaint(): Paint {
        // Created lazily with anti-aliasing and then reused; each call reattaches the current
        // shader.
        val paint = this.paint ?: Paint(Paint.ANTI_ALIAS_FLAG).also { this.paint = it }
        paint.shader = shader
        return paint
    }

    companion object {
        private const val DEFAULT_ANGLE = -40f
        private const val DEFAULT_SPEED = -0.3f
    }
}
