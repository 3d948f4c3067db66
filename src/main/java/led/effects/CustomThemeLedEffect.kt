/*
 * Wraps the floating LED effect chosen from the current custom theme, or none when its float type
 * maps to nothing. With none, every call does nothing and isRunning is false. A CustomTheme must
 * be current at construction.
 */
package led.effects

import android.graphics.Canvas
import customtheme.CustomTheme
import keyboard.theme.ThemeManager

class CustomThemeLedEffect : LedEffect {
    private val effect: LedEffect?

    init {
        val theme = ThemeManager.getInstance().currentTheme as CustomTheme
        val led = theme.led
        effect = LedFloatEffectFactory.createFloatEffect(led)
    }

    /**
     * Not forwarded: this is always 80, whatever the inner effect reports.
     */
    override val duration: Long
        get() = LedEffectUtils.getDefaultDuration(this)

    override fun draw(canvas: Canvas) {
        effect?.draw(canvas)
    }

    override fun setSize(
        width: Int,
        height: Int,
    ) {
        effect?.setSize(width, height)
    }

    override fun start() {
        effect?.start()
    }

    override val isRunning: Boolean
        get() = effect?.isRunning ?: false

    override fun reset() {
        effect?.reset()
    }
}
