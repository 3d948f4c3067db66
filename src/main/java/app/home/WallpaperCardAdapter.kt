package app.home

import com.bralerix.model.Wallpaper
import e6.d_2
import app.ui.viewholder.WallpaperAdapter
import x5.a_2

class WallpaperCardAdapter : a_2(), d_2 {
    init {
        // Passes the Wallpaper class and a new WallpaperAdapter to a_2.w0 once, at construction.
        a_2.w0(this, Wallpaper::class.java, WallpaperAdapter(), null, 4, null)
    }
}
