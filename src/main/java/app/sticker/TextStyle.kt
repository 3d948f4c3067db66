package app.sticker

import android.graphics.Typeface
import com.bralerix.wallpaper.custom.DiySaveState

/**
 * Mutable bundle of text styling; StickerText passes it through unchanged to the tap listener.
 */
class TextStyle(
    var text: String?,
    var color: Int,
    var typeface: Typeface?,
    var shadowColor: Int,
    var textSize: Float,
    var textTab: DiySaveState,
    var isBold: Boolean,
    var isUnderline: Boolean,
    var isMirrored: Boolean,
    var isVisible: Boolean,
    var opacity: Int,
)
