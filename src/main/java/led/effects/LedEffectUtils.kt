/*
 * Supplies the fixed duration of 80 that CustomThemeLedEffect reports.
 */
package led.effects

object LedEffectUtils {
    fun getDefaultDuration(effect: LedEffect): Long = 80L
}
