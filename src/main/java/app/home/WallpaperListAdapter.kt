package app.home

import com.bralerix.model.Wallpaper
import e6.d_2
import app.ui.viewholder.LiveWallpaperAdapter
import x5.a_2

class WallpaperListAdapter : a_2(), d_2 {
    init {
        // Passes the Wallpaper class and a new LiveWallpaperAdapter to a_2.w0 once, at
        // construction.
        a_2.w0(this, Wallpaper::class.java, LiveWallpaperAdapter(), null, 4, null)
    }
}
