package wallpaper2

import com.badlogic.gdx.Game
import com.dalbenex.wallpaper.widget.GdxWidget
import com.dalbenex.wallpaper.widget.wallpaperbg.WallpaperBGConfig

class WallpaperBGAdapter : Game() {

    private var pendingWidgets: List<GdxWidget>? = null
    private var pendingConfig: WallpaperBGConfig? = null
    /**
     * These defaults are used until resize is first called, after which the last size given is kept.
     */
    private var savedWidth = 1200
    private var savedHeight = 2400

    fun setData(widgets: List<GdxWidget>?, config: WallpaperBGConfig?) {
        pendingWidgets = widgets
        pendingConfig = config
    }

    fun releaseScreen() {
        (screen as? GdxWallpaperScreen)?.requestBlur()
    }

    /**
     * A screen is built only when widgets were set; a config alone builds nothing.
     */
    override fun render() {
        if (pendingWidgets != null) {
            val previousScreen = screen
            val wallpaperScreen = GdxWallpaperScreen()
            screen = wallpaperScreen
            previousScreen?.dispose()
            wallpaperScreen.initScreen(pendingWidgets, pendingConfig)
            // The new screen gets the saved size because it missed any earlier resize call.
            screen.resize(savedWidth, savedHeight)
            // Clearing the pending data stops the next render from rebuilding the screen unless setData
            // is called again.
            pendingWidgets = null
            pendingConfig = null
        }
        super.render()
    }

    override fun create() {
    }

    override fun dispose() {
        super.dispose()
    }

    override fun resume() {
        super.resume()
    }

    override fun pause() {
        super.pause()
    }

    override fun resize(width: Int, height: Int) {
        savedWidth = width
        savedHeight = height
        super.resize(width, height)
    }
}
