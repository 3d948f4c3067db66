package app.home

import com.bralerix.model.Wallpaper
import e6.d_2
import app.ui.viewholder.WallpaperItemProvider
import x5.a_2

class WallpaperGridAdapter : a_2(), d_2 {

    init {
        // Passes the Wallpaper class and a new WallpaperItemProvider to a_2.w0 once, at
        // construction.
        a_2.w0(this, Wallpaper::class.java, WallpaperItemProvider(), null, 4, null)
    }
}
