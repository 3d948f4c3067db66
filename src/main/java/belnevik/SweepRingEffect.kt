/*
 * Draws a border ring filled with the Led's colors as a sweep gradient that turns around the
 * view's centre. setSize builds the gradient and the inset rounded bounds, and draw does nothing
 * until it has run. Each draw then paints at the current angle and advances it for the next frame.
 */
package belnevik

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.SweepGradient
import com.raltanor.keyboardtheme.Led
import com.bralerix.application.AppContextHolder
import config.store.ColorArrays
import config.store.DimenUtils
import led.effects.EasedFloatAnimator
import led.effects.LedEffect
import kotlin.math.pow
import kotlin.math.sqrt

internal class SweepRingEffect(led: Led) : LedEffect {

    private val strokeWidth: Int = DimenUtils.dpToPx(AppContextHolder.getInstance().context, 5f)
    private val colors: IntArray
    private val xfermode: PorterDuffXfermode
    private val animator: EasedFloatAnimator
    private var sweepShader: SweepGradient? = null
    private val paint: Paint
    private var clipRect = Rect()
    private var bounds: RectF? = null
    private var width: Int = 0
    private var height: Int = 0
    private var angle: Float = 0.toFloat()

    init {
        paint = Paint()
        paint.style = Paint.Style.FILL
        paint.isAntiAlias = true
        colors = ColorArrays.convertKbShaderColors(led.getColors())
        xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_OUT)
        animator = EasedFloatAnimator(10f, 80f)
    }

    override fun start() {
        animator.accumulate()
    }

    override val isRunning: Boolean get() = animator.active

    override fun draw(canvas: Canvas) {
        val shader = sweepShader ?: return
        val bounds = this.bounds ?: return

        // Fills the inset rounded rect with the paint's own color and no shader, so the SRC_OUT
        // pass below shows the gradient only in the band outside it.
        paint.shader = null
        paint.xfermode = null
        canvas.drawRoundRect(bounds, 10f, 10f, paint)
        // Draw the rotated sweep gradient everywhere outside the inner rounded rect
        paint.shader = shader
        paint.xfermode = xfermode
        canvas.rotate(angle, width / 2f, height / 2f)
        // Radius is half the diagonal, so the circle covers the whole view at any rotation; a 300
        // by 400 view gives radius 250.
        canvas.drawCircle(
                width / 2f,
                height / 2f,
                (sqrt(width.toDouble().pow(2.0) + height.toDouble().pow(2.0)) / 2.0).toFloat(),
                paint
        )
        // Turning back by the same angle leaves the canvas as it was given.
        canvas.rotate(-angle, width / 2f, height / 2f)

        val delta = animator.advance(duration)
        // Keeps angle below 360, so 350 plus a delta of 20 becomes 10.
        angle = (angle + delta) % 360f
    }

    override fun setSize(width: Int, height: Int) {
        this.width = width
        this.height = height
        sweepShader = SweepGradient(width / 2f, height / 2f, colors, null)
        val padding = strokeWidth
        clipRect.set(padding, padding, width - padding, height - padding)
        bounds = RectF(clipRect)
    }

    override val duration: Long
        get() = 30

    override fun reset() {
        // Only the animator is reset; angle keeps its value.
        animator.reset()
    }
}
