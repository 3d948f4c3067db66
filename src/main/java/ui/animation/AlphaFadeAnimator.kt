/*
 * Adapter item animation that fades a view in linearly over 300 ms, from startAlpha (default fully
 * transparent) to fully opaque.
 */
package ui.animation

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.LinearInterpolator
import com.chad.library.adapter.base.animation.BaseAnimation

class AlphaFadeAnimator(
    private val startAlpha: Float = 0.0f
) : BaseAnimation {

    override fun animators(view: View): Array<Animator> {
        return arrayOf(
            ObjectAnimator.ofFloat(view, "alpha", startAlpha, 1.0f).apply {
                duration = 300
                interpolator = LinearInterpolator()
            }
        )
    }

    companion object
}
