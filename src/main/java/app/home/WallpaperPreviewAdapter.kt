/*
 * A BaseBinderAdapter with load-more support that registers a binder only for Wallpaper, so its
 * list is expected to hold Wallpaper items.
 */
package app.home

import com.bralerix.model.Wallpaper
import app.ui.viewholder.WallpaperThumbProvider
import com.chad.library.adapter.base.BaseBinderAdapter
import com.chad.library.adapter.base.module.LoadMoreModule

class WallpaperPreviewAdapter : BaseBinderAdapter(), LoadMoreModule {
    init {
        // Binds every Wallpaper through one WallpaperThumbProvider.
        addItemBinder(Wallpaper::class.java, WallpaperThumbProvider())
    }
}
