package bm

import app.sticker.TextStyle

/**
 * The style record of the newly active layer, or null when none is active.
 */
fun interface ActiveLayerChangedListener {
    fun onActiveLayerChanged(layer: TextStyle?)
}
