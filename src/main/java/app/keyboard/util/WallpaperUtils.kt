/*
 * Context extensions for reading the current live wallpaper and opening the system picker preset
 * to a given wallpaper service.
 */
package app.keyboard.util

import android.app.WallpaperInfo
import android.app.WallpaperManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent

object WallpaperUtils {

    @JvmStatic
    fun Context.getWallpaperInfo(): WallpaperInfo? {

        return try {
            val wallpaperManager = getSystemService(Context.WALLPAPER_SERVICE) as WallpaperManager //桌面壁纸管理器
            // WallpaperManager gives null when the wallpaper is a static image rather than a live
            // one; exceptions also yield null.
            wallpaperManager.wallpaperInfo ?: null
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /** Opens the system live-wallpaper picker on [service]; where none answers, nothing happens. */
    @JvmStatic
    fun Context.openLiveWallpaperPicker(service: Class<*>) {
        // The component pairs this app's package with the service class.
        val intent = Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER)
            .putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, ComponentName(applicationContext, service))
        try {
            startActivity(intent)
        } catch (ignored: Exception) {
        }
    }
}
