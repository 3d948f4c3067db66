/*
 * Contract for an LED effect on one keyboard key. setState and setKey feed it the key's flags and
 * the key itself, setSize gives its bounds, and the draw methods render the background, label and
 * icon onto a canvas. The wrapper classes in this package forward every member to an inner
 * implementation.
 */
package led.effects

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import com.bralerix.inputmethod.keyboard.KeyboardKey

interface LedKeyEffect {
    val duration: Int

    fun isRepeatable(): Boolean

    fun isPressed(): Boolean

    fun isChecked(): Boolean

    /**
     * BaseLedKeyEffect stores the fourth argument as the value isHolding() returns.
     */
    fun setState(
        pressed: Boolean,
        checked: Boolean,
        repeatable: Boolean,
        typing: Boolean,
    )

    fun setKey(key: KeyboardKey?)

    fun setSize(
        width: Int,
        height: Int,
    )

    fun isRunning(): Boolean

    fun draw(canvas: Canvas)

    fun drawLabel(
        canvas: Canvas,
        key: KeyboardKey,
        label: String,
        width: Int,
        height: Int,
        paddingLeft: Float,
        paddingRight: Float,
        keyPaint: Paint,
    )

    fun drawIcon(
        drawable: Drawable,
        canvas: Canvas,
        width: Int,
        height: Int,
        paddingLeft: Int,
        paddingRight: Int,
    )

    fun drawKey(
        kbKey: KeyboardKey,
        drawable: Drawable,
        canvas: Canvas,
        width: Int,
        height: Int,
        bgPadLeft: Int,
        bgPadTop: Int,
    )

    fun isHolding(): Boolean

    fun reset()
}
