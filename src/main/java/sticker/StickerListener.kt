package sticker

import com.bralerix.inputmethod.keyboard.pop.flash.model.cache.MultiRecommendPopupSticker

/**
 * Simple listener for sticker fetch results.
 */
interface StickerListener {
    /**
     * In GiphyStickerFetcher, list is never empty and tag is the fetched tag.
     */
    fun onSuccess(list: MutableList<MultiRecommendPopupSticker?>?, tag: String?)
    fun onEmpty()
}
