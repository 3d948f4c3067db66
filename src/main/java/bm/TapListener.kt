package bm

import app.sticker.TextStyle

/**
 * A text layer was tapped to be edited; gets the layer's style record.
 */
fun interface TapListener {
    fun onTap(style: TextStyle?)
}
