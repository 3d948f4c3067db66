/*
 * Adds load-more paging to a BaseBinderAdapter and registers one binder, for Wallpaper, in its
 * constructor; no other item type is handled.
 */
package app.home

import com.bralerix.model.Wallpaper
import app.ui.viewholder.LiveWallpaperAdapter
import com.chad.library.adapter.base.BaseBinderAdapter
import com.chad.library.adapter.base.module.LoadMoreModule

class WallpaperListAdapter : BaseBinderAdapter(), LoadMoreModule {
    init {
        // Binds every Wallpaper through one LiveWallpaperAdapter.
        addItemBinder(Wallpaper::class.java, LiveWallpaperAdapter())
    }
}
