/*
 * A load-more capable BaseBinderAdapter whose only registered item type is Wallpaper, so items of
 * other classes have no binder.
 */
package app.home

import com.bralerix.model.Wallpaper
import app.ui.viewholder.WallpaperItemProvider
import com.chad.library.adapter.base.BaseBinderAdapter
import com.chad.library.adapter.base.module.LoadMoreModule

class WallpaperGridAdapter : BaseBinderAdapter(), LoadMoreModule {

    init {
        // Binds every Wallpaper through one WallpaperItemProvider.
        addItemBinder(Wallpaper::class.java, WallpaperItemProvider())
    }
}
