/*
 * Forwards every LedKeyEffect call to one inner effect that LedKeyEffectFactory picks once, at
 * construction, from the current custom theme's led settings and key border style. Because the
 * inner effect is held in a val, a theme change only applies to a newly built instance.
 * Construction requires ThemeManager's current theme to be a CustomTheme; any other theme makes
 * the cast throw ClassCastException.
 */
package led.effects

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import com.bralerix.inputmethod.keyboard.KeyboardKey
import customtheme.CustomTheme
import keyboard.theme.ThemeManager

class CustomThemeKeyEffect : LedKeyEffect {
    private val effect: LedKeyEffect

    init {
        val theme = ThemeManager.getInstance().currentTheme as CustomTheme
        val led = theme.led
        // keyBorderStyle becomes the factory's borderWidth argument, which every effect type
        // except SweepBorderEffect receives.
        val borderWidth = theme.sharedConfig.keyBorderStyle
        this.effect = LedKeyEffectFactory.createKeyEffect(led, borderWidth)
    }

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
        // Arguments keep their order, so the inner effect sees pressed, checked, repeatable and
        // typing exactly as given.
        effect.setState(pressed, checked, repeatable, typing)
    }

    /**
     * Null keys are dropped here, so the inner effect's setKey only receives non-null keys from
     * this wrapper.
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

    override fun reset() {
        effect.reset()
    }
}
