/*
 * Returns a new GradientKeyRenderer for every led, whatever its lightingType holds.
 */
package led.effects

import app.keyboard.gradient.GradientKeyRenderer
import com.raltanor.keyboardtheme.Led

object EmptyLedKeyEffectFactory {
    fun createKeyEffect(led: Led): LedKeyEffect {
        when (led.lightingType) {
            else -> return GradientKeyRenderer()
        }
    }
}
