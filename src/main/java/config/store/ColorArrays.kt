package config.store

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.Surface
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager

/**
 * LED colour lists ("#RRGGBB,#RRGGBB,...") as colour arrays, and small keyboard and feature checks
 * the LED screens use.
 */
object ColorArrays {

    /** The colours of the list in order; entries that don't parse are skipped. */
    @JvmStatic
    fun parseColors(colors: String?): IntArray {
        if (colors.isNullOrBlank()) return IntArray(0)
        return colors.split(",").mapNotNull {
            try {
                Color.parseColor(it.trim())
            } catch (e: IllegalArgumentException) {
                null
            }
        }.toIntArray()
    }

    @JvmStatic fun toIntArray(colors: String?): IntArray = parseColors(colors)
    @JvmStatic fun toIntArrayCopy(colors: String?): IntArray = parseColors(colors)
    @JvmStatic fun copy(colors: String?): IntArray = parseColors(colors)
    @JvmStatic fun toRadialColors(colors: String?): IntArray = parseColors(colors)
    @JvmStatic fun convertKbShaderColors(colors: String?): IntArray = parseColors(colors)

    /** For a SweepGradient: the first colour again at the end, so the sweep closes without a seam. */
    @JvmStatic
    fun toSweepColors(colors: String?): IntArray {
        val parsed = parseColors(colors)
        return if (parsed.isEmpty()) parsed else parsed + parsed[0]
    }

    /** The sweep colours with their alpha multiplied by factor. */
    @JvmStatic
    fun scale(factor: Float, colors: String?): IntArray = toSweepColors(colors).map {
        Color.argb((Color.alpha(it) * factor).toInt(), Color.red(it), Color.green(it), Color.blue(it))
    }.toIntArray()

    /** The url with query appended after "?" (or "&" when it already has a query). */
    @JvmStatic
    fun appendQuery(url: String?, query: String): String? {
        if (url.isNullOrEmpty()) return url
        return url + (if (url.contains('?')) "&" else "?") + query
    }

    /** Whether the screen is turned upside down or to the left (rotation 180 or 270). */
    @JvmStatic
    fun isRotated(): Boolean {
        val wm = com.bralerix.application.AppContextHolder.getInstance().context
            .getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val rotation = wm.defaultDisplay.rotation
        return rotation == Surface.ROTATION_180 || rotation == Surface.ROTATION_270
    }

    /** Whether this app's keyboard is enabled in the system settings. */
    @JvmStatic
    fun isAvailable(context: Context): Boolean {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        return imm.enabledInputMethodList.any { it.packageName == context.packageName }
    }

    @JvmStatic fun isAllowed(context: Context): Boolean = isAvailable(context)

    /** The board panel shows the sticker unread state. */
    @JvmStatic fun isEnabled(): Boolean = true

    /** Stickers are sent as WebP where the sticker has one. */
    @JvmStatic fun isWebpEnabled(): Boolean = true

    /** After a sticker is shared the keyboard stays as it is. */
    @JvmStatic fun shouldOpenBoardMenu(): Boolean = false

    @JvmStatic
    fun getDownloadGroupKeys(context: Context): Array<String> =
        StickerPackageUtils.getStickerPackages(context).toTypedArray()

    @JvmStatic fun showKeyboard(activity: Activity, view: View) = KeyboardUtils.showKeyboard(activity, view)

    @JvmStatic fun hideKeyboard(activity: Activity) = KeyboardUtils.hideKeyboard(activity)

    /** On pause: lets the keyboard go. */
    @JvmStatic fun unregister(activity: Activity) = KeyboardUtils.hideKeyboard(activity)
}
