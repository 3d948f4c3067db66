/*
 * Animates an LED border whose color walks along a gradient of the Led's colors and pauses on each
 * color stop to pulse a glow. setSize must run first, because draw returns until bounds exist.
 * After that, each draw call both advances the shared position and glow state and paints the
 * frame.
 */
package belnevik

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.view.animation.LinearInterpolator
import androidx.annotation.ColorInt
import com.raltanor.keyboardtheme.Led
import com.bralerix.application.AppContextHolder
import config.store.ColorArrays
import config.store.DimenUtils
import led.effects.EasedFloatAnimator
import led.effects.LedEffect
import kotlin.math.floor

internal class LedFlowEffect(led: Led) : LedEffect {

    private val stripWidth: Int = DimenUtils.dpToPx(AppContextHolder.getInstance().context, 5f)
    @ColorInt
    private val colors: IntArray
    private val xfermode: PorterDuffXfermode
    private val animator: EasedFloatAnimator
    /**
     * Place on the gradient in 0..1; draw tests it against stops by exact equality to choose
     * between moving and pulsing.
     */
    private var position: Float = 0.toFloat()
    private var pulseOffset: Float = 0.toFloat()
    private var lastPulseOffset: Float = 0.toFloat()
    private val pulseLimit: Int = DimenUtils.dpToPx(AppContextHolder.getInstance().context, 8f)
    private var clipRect = Rect()
    private var bounds: RectF? = null
    private var width: Int = 0
    private var height: Int = 0
    private var stepSize: Float
    private var speed: Float
    private var pulseStep: Float
    @ColorInt
    private var currentColor: Int
    private var paint: Paint
    private var stops: FloatArray


    init {
        colors = ColorArrays.convertKbShaderColors(led.getColors())
        currentColor = if (colors.isNotEmpty()) colors.first() else Color.RED
        paint = Paint()
        paint.color = currentColor
        paint.isAntiAlias = true
        paint.isDither = true
        stepSize = 0.2f
        // buildStops resets stepSize first, so with 5 colors speed becomes 0.25 / 10 = 0.025.
        stops = buildStops()
        speed = stepSize / 10f
        pulseStep = pulseLimit / 10f
        xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_OUT)
        animator = EasedFloatAnimator(1.0f, 2.5f, LinearInterpolator())
    }


    // Evenly spaced gradient stops, one per color; also updates stepSize
    private fun buildStops(): FloatArray {
        val out = FloatArray(colors.size)
        stepSize = 1f / (out.size - 1)
        (0 until colors.size).forEach {
            out[it] = it * stepSize
        }
        return out
    }

    @ColorInt
    private fun colorAt(position: Float): Int {
        if (position >= 1f) {
            return colors[colors.size - 1]
        }
        // The first stop at or above position picks the pair to blend: with stops 0, 0.25, 0.5 and
        // position 0.3 the match is index 2, so colors 1 and 2 are blended by (0.3 - 0.25) / 0.25
        // = 0.2.
        stops.forEachIndexed { index, anchor ->
            if (position <= anchor) {
                if (index == 0) return colors.first()
                val startIndex = index - 1
                val endIndex = index
                val startStop = stops[startIndex]
                val endStop = stops[endIndex]
                val lerp = inverseLerp(position, startStop, endStop)
                val startColor = colors[startIndex]
                val endColor = colors[endIndex]
                return blendColor(startColor, endColor, lerp)
            }
        }
        // Reached only if no stop is at or above position; 0 is transparent black.
        return 0
    }

    @ColorInt
    private fun blendColor(@ColorInt startColor: Int, @ColorInt endColor: Int, t: Float): Int {
        val r0 = Color.red(startColor)
        val b0 = Color.blue(startColor)
        val g0 = Color.green(startColor)
        val r1 = Color.red(endColor)
        val b1 = Color.blue(endColor)
        val g1 = Color.green(endColor)
        // Adds 0.5 before truncating, which rounds: red going from 0 to 255 at t 0.2 gives 51.5,
        // stored as 51. Alpha is forced to 255.
        val r = (r0 + ((r1 - r0) * t + 0.5)).toInt()
        val b = (b0 + ((b1 - b0) * t + 0.5)).toInt()
        val g = (g0 + ((g1 - g0) * t + 0.5)).toInt()
        return Color.argb(255, r, g, b)
    }

    override fun start() {
        animator.accumulate()
    }

    override val isRunning: Boolean get() = animator.active

    override fun draw(canvas: Canvas) {
        val bounds = this.bounds ?: return
        // Advanced by half of duration; the result scales this frame's movement and glow step.
        val delta = animator.advance(duration / 2L)

        val position = stops.indexOfFirst { it == this.position }
        if (position < 0) {
            // Between two stops: move along the gradient, snapping to a stop when one is crossed
            val intersectionIndex = floor(this.position / stepSize).toInt()
            this.position += speed * delta
            if (this.position > 1) {
                this.position = 0f
            }
            // A changed segment index means a stop was crossed: with stepSize 0.25, moving from
            // 0.24 to 0.265 goes from segment 0 to 1, so position snaps to exactly 0.25 and the
            // next frame pulses.
            val newIntersectionIndex = floor(this.position / stepSize).toInt()
            if (intersectionIndex != newIntersectionIndex) {
                this.position = stops[newIntersectionIndex]
                currentColor = colors[newIntersectionIndex]
            } else {
                currentColor = colorAt(this.position)
            }
            paint.color = currentColor
        } else {
            // On a stop: pulse the glow up to pulseLimit and back down, then move on
            if (pulseOffset >= lastPulseOffset) {
                // Rising phase: from 0 the glow grows by pulseStep times delta until it reaches
                // pulseLimit. One step down then makes it smaller than lastPulseOffset, which
                // switches to the falling branches.
                lastPulseOffset = pulseOffset
                if (pulseOffset >= pulseLimit) {
                    pulseOffset -= pulseStep * delta
                } else {
                    pulseOffset += pulseStep * delta
                }
            } else if (pulseOffset <= 0) {
                // Glow finished: step off the stop by one unscaled speed so the next frame moves
                // again. Wrapping past 1 lands on stop 0, which pulses there.
                pulseOffset = 0f
                lastPulseOffset = 0f
                this.position += speed
                if (this.position > 1) {
                    this.position = 0f
                }
                currentColor = colorAt(this.position)
                paint.color = currentColor
            } else {
                lastPulseOffset = pulseOffset
                pulseOffset -= pulseStep * delta
            }
        }

        paint.xfermode = null
        paint.style = Paint.Style.FILL
        paint.clearShadowLayer()
        canvas.drawRoundRect(0f, 0f, width.toFloat(), height.toFloat(), 20f, 20f, paint)
        // SRC_OUT keeps the source only where the destination is transparent, so this rect clears
        // the rounded area just filled and leaves the color only in its corners.
        paint.xfermode = xfermode
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), paint)
        paint.xfermode = null
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = stripWidth.toFloat()
        // pulseOffset can dip below 0 while falling, so the shadow radius is clamped.
        paint.setShadowLayer(pulseOffset.coerceAtLeast(0f), 0f, 0f, currentColor)
        canvas.drawRoundRect(bounds, 10f, 10f, paint)
    }

    private fun inverseLerp(value: Float, outputMin: Float, outputMax: Float): Float = (value - outputMin) / (outputMax - outputMin)

    override fun setSize(width: Int, height: Int) {
        this.width = width
        this.height = height
        // Half the stroke width keeps a stroke centred on bounds inside the view.
        val padding = stripWidth / 2
        clipRect.set(padding, padding, width - padding, height - padding)
        bounds = RectF(clipRect)
    }

    override fun reset() {
        position = 0f
        pulseOffset = 0f
        lastPulseOffset = 0f
        animator.reset()
    }

    override val duration: Long
        get() = 40
}
