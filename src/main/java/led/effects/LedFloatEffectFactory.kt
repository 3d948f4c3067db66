/*
 * Maps lightingFloatType 1 and 2 to their float effects; any other value gives null, meaning no
 * effect.
 */
package led.effects

import com.raltanor.keyboardtheme.Led
import belnevik.LedFlowEffect
import belnevik.SweepRingEffect

object LedFloatEffectFactory {
    fun createFloatEffect(led: Led): LedEffect? =
        when (led.lightingFloatType) {
            1 -> LedFlowEffect(led)
            2 -> SweepRingEffect(led)
            else -> null
        }
}
