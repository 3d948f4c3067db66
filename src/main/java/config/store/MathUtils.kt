package config.store

import android.graphics.Typeface
import kotlin.math.abs

object MathUtils {

    private const val EPSILON = 1e-6f

    @JvmStatic fun isApproximatelyEqual(a: Float, b: Float): Boolean = abs(a - b) < EPSILON

    @JvmStatic fun isEqual(a: Float, b: Float): Boolean = isApproximatelyEqual(a, b)

    /** The typeface's own style of the default family (Typeface.DEFAULT resolves to its normal style). */
    @JvmStatic fun resolveTypeface(typeface: Typeface): Typeface = Typeface.create(Typeface.DEFAULT, typeface.style)
}
