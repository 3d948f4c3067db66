/*
 * Forwards every LedKeyEffect call to one inner effect made at construction from the current
 * theme's led settings. Unlike CustomThemeKeyEffect, it accepts any theme type and goes through
 * EmptyLedKeyEffectFactory, so the inner effect is always a GradientKeyRenderer whatever
 * lightingType says. The inner effect is held in a val, so a later theme switch needs a new
 * instance.
 */
package led.effects

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import com.bralerix.inputmethod.keyboard.KeyboardKey
import keyboard.theme.ThemeManager

class ThemeLedKeyEffect : LedKeyEffect {
    private val effect: LedKeyEffect

    init {
        val theme = ThemeManager.getInstance().currentTheme
        val led = theme.led
        this.effect = EmptyLedKeyEffectFactory.createKeyEffect(led)
    }

    /**
     * Duration comes from the inner effect rather than a fixed value, so it is whatever that
     * renderer reports.
     */
    override val duration: Int
        get() = effect.duration

    override fun isRepeatable(): Boolean = effect.isRepeatable()

    override fun isPressed(): Boolean = effect.isPressed()

    override fun isChecked(): Boolean = effect.isChecked()

    override fun setState(
        pressed: Boolean,
        checked: Boolean,
        repeatable: Boolean,
        typing: Boolean,
    ) {
        effect.setState(pressed, checked, repeatable, typing)
    }

    /**
     * Null keys are dropped, so the inner effect only receives setKey with an actual key.
     */
    override fun setKey(key: KeyboardKey?) {
        if (key != null) {
            effect.setKey(key)
        }
    }

    override fun setSize(
        width: Int,
        height: Int,
    ) {
        effect.setSize(width, height)
    }

    override fun isRunning(): Boolean = effect.isRunning()

    override fun draw(canvas: Canvas) {
        effect.draw(canvas)
    }

    override fun drawLabel(
        canvas: Canvas,
        key: KeyboardKey,
        label: String,
        width: Int,
        height: Int,
        paddingLeft: Float,
        paddingRight: Float,
        keyPaint: Paint,
    ) {
        effect.drawLabel(canvas, key, label, width, height, paddingLeft, paddingRight, keyPaint)
    }

    override fun drawIcon(
        drawable: Drawable,
        canvas: Canvas,
        width: Int,
        height: Int,
        paddingLeft: Int,
        paddingRight: Int,
    ) {
        effect.drawIcon(drawable, canvas, width, height, paddingLeft, paddingRight)
    }

    override fun drawKey(
        kbKey: KeyboardKey,
        drawable: Drawable,
        canvas: Canvas,
        width: Int,
        height: Int,
        bgPadLeft: Int,
        bgPadTop: Int,
    ) {
        effect.drawKey(kbKey, drawable, canvas, width, height, bgPadLeft, bgPadTop)
    }

    override fun isHolding(): Boolean = effect.isHolding()

    /**
     * Reset is only forwarded; this wrapper keeps no state of its own to clear.
     */
    override fun reset() {
        effect.reset()
    }
}
