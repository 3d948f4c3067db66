/*
 * Base for LED key effects that stores the press, check, repeat and hold flags passed to setState
 * and answers the flag getters from them. Duration and state hashes come from LedDrawableHashes.
 * setKey and drawKey do nothing, and setSize, isRunning, draw, drawLabel, drawIcon and reset are
 * left to subclasses.
 */
package led.effects

import android.graphics.Canvas
import android.graphics.drawable.Drawable
import com.bralerix.inputmethod.keyboard.KeyboardKey

abstract class BaseLedKeyEffect : LedKeyEffect {
    private var isChecked: Boolean = false
    private var isPressed: Boolean = false
    private var isHolding: Boolean = false
    private var isRepeatable: Boolean = false

    override fun isPressed(): Boolean = this.isPressed

    override fun isChecked(): Boolean = this.isChecked

    override fun isHolding(): Boolean = this.isHolding

    override fun isRepeatable(): Boolean = this.isRepeatable

    override val duration: Int
        get() = LedDrawableHashes.getDefaultDuration(this)

    override fun setKey(key: KeyboardKey?) {}

    /**
     * The fourth argument, named typing in LedKeyEffect, is what isHolding() later reports.
     */
    override fun setState(
        pressed: Boolean,
        checked: Boolean,
        repeatable: Boolean,
        holding: Boolean,
    ) {
        this.isPressed = pressed
        this.isChecked = checked
        this.isRepeatable = repeatable
        this.isHolding = holding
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
    }

    /**
     * Width, height and the two paddings fill the four integer slots of hashDrawableState in that
     * order, so changing any of them changes the hash.
     */
    open fun computeStateHash(
        drawable: Drawable,
        width: Int,
        height: Int,
        bgPadLeft: Int,
        bgPadTop: Int,
    ): Int = LedDrawableHashes.hashDrawableState(this, drawable, width, height, bgPadLeft, bgPadTop)
}
