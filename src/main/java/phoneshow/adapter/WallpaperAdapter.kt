package phoneshow.adapter

import com.bralerix.model.Wallpaper

import binder.module.ExtraModule

import binder.base.BaseDelegateAdapter

class WallpaperAdapter : BaseDelegateAdapter(), ExtraModule {

    init {
        // Wallpaper rows are bound by a single WallpaperDelegate instance.
        addItemBinder(Wallpaper::class.java, WallpaperDelegate())
    }
}
