/*
 * Registers an item binder for Wallpaper rows on a binder adapter with load-more support, using
 * the WallpaperItemAdapter imported from app.ui.viewholder.
 */
package app.home

import app.ui.viewholder.WallpaperItemAdapter
import com.chad.library.adapter.base.BaseBinderAdapter
import com.bralerix.model.Wallpaper
import com.chad.library.adapter.base.module.LoadMoreModule

/**
 * Binds every Wallpaper item through WallpaperItemAdapter.
 */
class WallpaperBinderAdapter : BaseBinderAdapter(), LoadMoreModule {
    init {
        addItemBinder(Wallpaper::class.java, WallpaperItemAdapter())
    }
}
