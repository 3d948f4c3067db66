/*
 * A load-more capable BaseBinderAdapter for Wallpaper items; objects of any other class have no
 * binder registered here.
 */
package app.home

import com.bralerix.model.Wallpaper
import app.ui.viewholder.WallpaperAdapter
import com.chad.library.adapter.base.BaseBinderAdapter
import com.chad.library.adapter.base.module.LoadMoreModule

class WallpaperCardAdapter : BaseBinderAdapter(), LoadMoreModule {
    init {
        // Binds every Wallpaper through one WallpaperAdapter.
        addItemBinder(Wallpaper::class.java, WallpaperAdapter())
    }
}
