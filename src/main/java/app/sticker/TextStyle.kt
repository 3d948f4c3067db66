/*
 * Mutable bundle of one text sticker's content and style, which StickerText hands to its
 * TapListener on tap.
 */
package app.sticker

import android.graphics.Typeface
import com.bralerix.wallpaper.custom.DiySaveState

class TextStyle(
    var text: String?,
    var position: Int,
    var typeface: Typeface?,
    var color: Int,
    var textSize: Float,
    var textTab: DiySaveState,
    var isBold: Boolean,
    var isUnderline: Boolean,
    var isItalic: Boolean,
    var isStrikeThrough: Boolean,
    var blend: Int,
)
