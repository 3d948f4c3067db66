package on

import com.dalbenex.wallpaper.widget.GdxWidget
import com.dalbenex.wallpaper.widget.wallpaperbg.WallpaperBGConfig

/**
 * Receives a new widget set and background for a running wallpaper.
 */
interface UnityConsoleListener {
    fun onConfigChanged(widgetConfigs: MutableList<out GdxWidget>, wallpaperConfig: WallpaperBGConfig)
}
