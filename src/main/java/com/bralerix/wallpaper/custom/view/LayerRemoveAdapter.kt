/*
 * Turns a layer's delete callback into removal of the view's active layer.
 */
package com.bralerix.wallpaper.custom.view

import bm.DeleteCallback

internal class LayerRemoveAdapter(
    private val owner: CustomWallpaperView
) : DeleteCallback {
    override fun onDelete() {
        owner.removeActiveLayer()
    }
}
