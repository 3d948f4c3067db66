/*
 * Maps a stored time level to an eased value between fromValue and toValue. accumulate raises the
 * level, capped at durationMs, and restarts a hold. advance then leaves the level unchanged for
 * durationMs of elapsed time, after which it drains the level back to zero.
 */
package led.effects

import android.view.animation.AccelerateInterpolator
import android.view.animation.Interpolator
import kotlin.math.max
import kotlin.math.min

class EasedFloatAnimator(
    private val fromValue: Float,
    private val toValue: Float,
    private val factorInterpolator: Interpolator = AccelerateInterpolator(),
    private val durationMs: Long = 400L,
) {
    /**
     * Dividing by at least 400 keeps progress at or below 1 while the level is capped at
     * durationMs; with durationMs 200, the top progress is 0.5.
     */
    private val effectiveDurationMs = max(durationMs, 400L).toFloat()
    private var startTimeMs = 0L
    private var endTimeMs = 0L

    private fun getValue(progress: Float): Float =
        when {
            progress < 0 -> fromValue
            progress > 1 -> toValue
            else -> {
                val eased = factorInterpolator.getInterpolation(progress)
                val delta = scale(eased)
                fromValue + delta
            }
        }

    fun accumulate(ms: Long = 80L) {
        endTimeMs = 0
        startTimeMs = min(startTimeMs + ms, durationMs)
    }

    fun reset() {
        endTimeMs = 0L
        startTimeMs = 0L
    }

    fun advance(deltaMs: Long): Float {
        if (endTimeMs >= durationMs) {
            startTimeMs = max(startTimeMs - deltaMs, 0L)
            if (startTimeMs == 0L) {
                endTimeMs = 0L
            }
        } else {
            endTimeMs += deltaMs
        }
        // With the defaults, two accumulate() calls give 160 ms, so progress is 0.4.
        // AccelerateInterpolator's t*t turns that into fromValue + 0.16 * (toValue - fromValue).
        val progress = startTimeMs / effectiveDurationMs
        return getValue(progress)
    }

    private fun scale(value: Float): Float = (toValue - fromValue) * value

    val active: Boolean
        get() = startTimeMs != 0L
}
