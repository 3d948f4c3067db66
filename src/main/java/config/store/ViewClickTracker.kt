package config.store

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.HapticFeedbackConstants
import android.view.View
import android.view.animation.LinearInterpolator

object ViewClickTracker {

    /** Key-tap feedback for a click on a keyboard item. */
    @JvmStatic
    fun track(view: View) {
        view.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP)
    }

    /** Starts bouncing the view up and back once a second, for ever when repeat is true (callers reset translationY). */
    @JvmStatic
    fun spin(view: View, repeat: Boolean): ObjectAnimator =
        ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, 0f, -4 * view.resources.displayMetrics.density, 0f).apply {
            duration = 1000L
            interpolator = LinearInterpolator()
            if (repeat) repeatCount = ValueAnimator.INFINITE
            start()
        }
}
