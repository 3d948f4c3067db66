/*
 * Supplies screen width, height and their ratio. Height comes from an in-memory cache, then the
 * "screenHeight" entry of the "HomeScreen" preferences, and only then from the WindowManager,
 * after which it is stored in both; zero means not yet known at each level. Width is read once
 * from the system display metrics when the object is first used.
 */
package app.keyboard.util

import android.content.Context
import android.content.res.Resources
import android.graphics.Point
import android.os.Build
import android.view.WindowManager
import android.view.WindowMetrics

object ScreenSizeUtils {

    private var cachedHeight = 0
    private var cachedWidthRatio = 0f
    private val screenWidth = Resources.getSystem().displayMetrics.widthPixels

    @JvmStatic
    fun getSavedScreenHeight(context: Context): Int {
        val sharedPreferences =
            context.getSharedPreferences("HomeScreen", Context.MODE_PRIVATE)
        return sharedPreferences.getInt("screenHeight", 0)
    }

    @JvmStatic
    fun saveScreenHeight(context: Context, screenHeight: Int) {
        val sharedPreferences =
            context.getSharedPreferences("HomeScreen", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        editor.putInt("screenHeight", screenHeight)
        editor.apply()
    }
    @JvmStatic
     fun getScreenHeight(context: Context): Int {
        // Once a height is saved it is reused on later launches without measuring again.
        if (cachedHeight == 0) {
            cachedHeight = getSavedScreenHeight(context)
            if (cachedHeight == 0) {
                val windowManager =
                    context.applicationContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager

                // 获取屏幕高度
                val screenHeight: Int
                screenHeight = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    // Android 11 及以上版本
                    val windowMetrics: WindowMetrics = windowManager.currentWindowMetrics
                    windowMetrics.bounds.height()
                } else {
                    // Android 11 以下版本
                    val display = windowManager.defaultDisplay
                    val point = Point()
                    display.getRealSize(point)
                    // getRealSize reports the full display, including system bars.
                    point.y
                }
                cachedHeight = screenHeight
                saveScreenHeight(context, cachedHeight)
            }
        }
        return cachedHeight
    }
    @JvmStatic
    fun getWidthRatio(context: Context): Float {
        if (cachedWidthRatio == 0f) {
            // Called only to fill cachedHeight; its return value is not needed.
            if (cachedHeight == 0) {
                 getScreenHeight(context)
            }
            // Width over height, e.g. 1080 / 2400 = 0.45; computed once and kept.
            cachedWidthRatio = screenWidth.toFloat() / cachedHeight.toFloat()
        }
        return cachedWidthRatio
    }

    @JvmStatic
    fun getScreenWidth(): Int {
        return screenWidth
    }
}
