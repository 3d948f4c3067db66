/*
 * Converts dp and sp to pixels with the display metrics of a context, or of the system resources
 * when none is given.
 */
package config.store

import android.content.Context
import android.content.res.Resources
import android.util.TypedValue

/**
 * dp and sp to pixels, rounded to the nearest whole pixel.
 */
object DimenUtils {

    @JvmStatic
    fun dpToPx(context: Context?, dp: Float): Int = dpToPx(context?.resources ?: Resources.getSystem(), dp)

    @JvmStatic
    fun dpToPx(dp: Float): Int = dpToPx(Resources.getSystem(), dp)

    @JvmStatic
    fun dp2px(context: Context, dp: Float): Int = dpToPx(context, dp)

    @JvmStatic
    fun dp(context: Context, dp: Float): Int = dpToPx(context, dp)

    /**
     * Unlike the dp methods, sp returns the unrounded float.
     */
    @JvmStatic
    fun sp(context: Context, sp: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.resources.displayMetrics)

    /**
     * Math.round on a Float rounds half up: 1.5 dp at density 1.5 is 2.25 px and becomes 2.
     */
    private fun dpToPx(resources: Resources, dp: Float): Int =
        Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.displayMetrics))
}
