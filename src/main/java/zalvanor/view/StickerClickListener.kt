/*
 * Callback that receives a tapped sticker's position, URL and popup-sticker data.
 */
package zalvanor.view

import com.bralerix.inputmethod.keyboard.pop.flash.model.cache.MultiRecommendPopupSticker

interface StickerClickListener {
    fun onStickerClick(position: Int, stickerUrl: String,popupSticker: MultiRecommendPopupSticker?)
}
