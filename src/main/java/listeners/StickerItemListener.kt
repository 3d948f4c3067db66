package listeners

import android.view.View
import com.bralerix.model.Sticker2

/** Told when a sticker group row is opened or its add button is tapped. */
interface StickerItemListener {
    fun onStickerOpen(view: View, group: Sticker2.StickerGroup, isStoreReady: Boolean)

    fun onStickerSave(view: View, group: Sticker2.StickerGroup)
}
