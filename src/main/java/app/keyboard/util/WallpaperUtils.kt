package app.keyboard.util

import android.app.WallpaperInfo
import android.app.WallpaperManager
import android.content.Context

object WallpaperUtils {

    @JvmStatic
    fun Context.getWallpaperInfo(): WallpaperInfo? {

        // Returns null unless a live wallpaper is set; any failure is logged and also returned as
        // null.
        return try {
            val wallpaperManager = getSystemService(Context.WALLPAPER_SERVICE) as WallpaperManager //桌面壁纸管理器
            wallpaperManager.wallpaperInfo ?: null
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
