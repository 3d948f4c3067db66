package app.home

import app.ui.viewholder.WallpaperAdapter2
import binder.adapter.BinderAdapter
import com.bralerix.model.Wallpaper
import module.AdapterModule

/**
 * Binds every Wallpaper item through WallpaperAdapter2.
 */
class WallpaperBinderAdapter : BinderAdapter(), AdapterModule {
    init {
        addItemBinder(Wallpaper::class.java, WallpaperAdapter2())
    }
}
