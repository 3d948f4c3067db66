/*
 * BaseLedKeyEffect takes its duration and its computeStateHash result from here.
 */
package led.effects

import android.graphics.drawable.Drawable
import com.bralerix.inputmethod.keyboard.KeyboardKey

/**
 * Default implementations shared by LED key effects: the frame duration and hashes built
 * from a drawable's state and a few integer values.
 */
object LedDrawableHashes {
    /**
     * Returns 80 whatever effect is passed.
     */
    fun getDefaultDuration(effect: LedKeyEffect): Int = 80

    fun hashDrawableState(
        effect: LedKeyEffect,
        drawable: Drawable,
        loadColor: Int,
        ballBaseColor: Int,
        loadRadius: Int,
        loadRadiusPlus: Int,
    ): Int {
        // Folds the state array and then the four integers with the multiply-by-31 scheme of
        // Arrays.hashCode, wrapping on Int overflow. An empty state array leaves the result at 1
        // before the integers are folded in.
        var result = 1
        for (state: Int in drawable.state) {
            result = 31 * result + state
        }
        result = 31 * result + loadColor
        result = 31 * result + ballBaseColor
        result = 31 * result + loadRadius
        result = 31 * result + loadRadiusPlus
        return result
    }

    fun hashKeyState(
        effect: LedKeyEffect,
        key: KeyboardKey,
        drawable: Drawable,
        loadRadius: Int,
        loadRadiusPlus: Int,
    ): Int {
        // 31 + key.hashCode() equals one fold step from a start of 1, so the key is folded first,
        // followed by the state array and the two radii.
        var result = 31 + key.hashCode()
        for (state: Int in drawable.state) {
            result = 31 * result + state
        }
        result = 31 * result + loadRadius
        result = 31 * result + loadRadiusPlus
        return result
    }
}
