/*
 * List adapter with load-more support that hands every Wallpaper item to WallpaperDelegate.
 */
package phoneshow.adapter

import com.bralerix.model.Wallpaper

import com.chad.library.adapter.base.module.LoadMoreModule

import com.chad.library.adapter.base.BaseBinderAdapter

class WallpaperAdapter : BaseBinderAdapter(), LoadMoreModule {

    init {
        addItemBinder(Wallpaper::class.java, WallpaperDelegate())
    }
}
