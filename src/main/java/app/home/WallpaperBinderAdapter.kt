package app.home

import app.ui.viewholder.WallpaperAdapter2
import com.chad.library.adapter.base.BaseBinderAdapter
import com.bralerix.model.Wallpaper
import com.chad.library.adapter.base.module.LoadMoreModule

/**
 * Binds every Wallpaper item through WallpaperAdapter2.
 */
class WallpaperBinderAdapter : BaseBinderAdapter(), LoadMoreModule {
    init {
        addItemBinder(Wallpaper::class.java, WallpaperAdapter2())
    }
}
