/*
 * Passes a layer's pixel size report to the view, which converts it to sp and stores it.
 */
package com.bralerix.wallpaper.custom.view

import bm.TextSizeListener

internal class TextSizeChangeAdapter(
    private val owner: CustomWallpaperView
) : TextSizeListener {
    override fun onTextSizeChanged(size: Float) {
        owner.setTextSizeFromPixels(size)
    }
}
