/*
 * Turns a theme's lightingType into a new key effect, passing the led settings and the border
 * width to most types.
 */
package led.effects

import app.keyboard.effect.ColorCycleKeyBackground
import app.keyboard.effect.GradientSweepEffect
import app.keyboard.effect.LinearGradientEffect
import app.keyboard.effect.MaskEffect
import app.keyboard.effect.RadialLedEffect
import app.keyboard.effect.RadialShimmerEffect
import app.keyboard.effect.ReversedGradientEffect
import app.keyboard.effect.RotatingGradientKeyBackground
import app.keyboard.effect.SweepBorderEffect
import app.keyboard.effect.SweepGradientEffect
import app.keyboard.effect.SweepLedEffect
import com.raltanor.keyboardtheme.Led

object LedKeyEffectFactory {
    fun createKeyEffect(
        led: Led,
        borderWidth: Int,
    ): LedKeyEffect {
        // Types 2 and 11 share SweepBorderEffect, which gets no border width, and type 10 gets
        // only the border width. Zero, negative or any unlisted value falls back to
        // LinearGradientEffect, so an effect is always returned.
        val effect = when (led.lightingType) {
            1 ->
                RotatingGradientKeyBackground(led, borderWidth)

            2, 11 ->
                SweepBorderEffect(led)

            3 ->
                SweepGradientEffect(led, borderWidth)

            4 ->
                RadialLedEffect(led, borderWidth)

            5 ->
                SweepLedEffect(led, borderWidth)

            6 ->
                RadialShimmerEffect(led, borderWidth)

            7 ->
                GradientSweepEffect(led, borderWidth)

            8 ->
                ReversedGradientEffect(led, borderWidth)

            9 ->
                ColorCycleKeyBackground(led, borderWidth)

            10 ->
                MaskEffect(borderWidth)

            else -> LinearGradientEffect(led, borderWidth)
        }
        return effect
    }
}
