package listeners

import com.bralerix.font.FontInfo

/** Told when a font row is tapped. */
interface FontListener {
    fun onFontSelected(fontInfo: FontInfo, position: Int, isShow: Boolean)
}
