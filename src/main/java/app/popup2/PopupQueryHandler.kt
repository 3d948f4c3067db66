/*
 * Runs sticker lookups on the given looper's thread: each message carries a PopupParams, which
 * handleMessage unpacks into queryPopup. queryPopup asks the fetcher for stickers for the tag,
 * drops unusable entries, and tells the listener either the surviving group or that it is cleared.
 */
package app.popup2

import android.os.Handler
import android.os.Looper
import android.os.Message
import com.bralerix.inputmethod.keyboard.pop.flash.model.cache.MultiRecommendGroup
import com.bralerix.inputmethod.keyboard.pop.flash.model.cache.MultiRecommendPopupSticker
import recommend.RecommendGroupListener
import sticker.StickerFetcher
import sticker.StickerListener

class PopupQueryHandler(loop: Looper) : Handler(loop) {
    class PopupParams(
        val tag: String,
        val title: String?,
        val pupupProxy: StickerFetcher,
        val callback: RecommendGroupListener?
    )

    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        /**
         * Every message sent to this handler must carry a PopupParams in obj, or the cast fails.
         */
        msg.obj.let { it as PopupParams }.apply {
            queryPopup(tag, title, pupupProxy, callback)
        }
    }

    fun queryPopup(tag: String?, title: String?, pupupProxy: StickerFetcher, callback: RecommendGroupListener?) {
        // A null or blank tag skips the fetch and clears the listener at once.
        if (tag.isNullOrBlank()) {
            callback?.onCleared()
            return
        }
        pupupProxy.fetch(tag, title, 60, object : StickerListener {
            override fun onSuccess(stickers: MutableList<MultiRecommendPopupSticker?>?, strTag: String?) {
                // Without a callback the result is ignored.
                callback?.let {
                    val popupGroup = MultiRecommendGroup()
                    popupGroup.tag = strTag
                    // The group holds this same list, so the removals below also shape what
                    // onGroupSelected receives.
                    popupGroup.popupList = stickers

                    if (stickers == null) {
                        this.onEmpty()
                        return
                    }

                    // 过滤掉无效贴纸
                    val iterator = stickers.iterator()
                    while (iterator.hasNext()) {
                        val item = iterator.next()
                        if (item == null) {
                            iterator.remove()
                            continue
                        }
                        // Entries without a positive width and height, or without a gif URL, are
                        // removed.
                        if (item.width <= 0 || item.height <= 0 || item.gifUrl.isNullOrBlank()) {
                            iterator.remove()
                        }
                    }

                    // If filtering removed every entry, this is reported the same way as an empty
                    // fetch.
                    if (stickers.isNotEmpty()) {
                        it.onGroupSelected(popupGroup)
                    } else {
                        this.onEmpty()
                    }
                }
            }

            override fun onEmpty() {
                callback?.onCleared()
            }
        })
    }
}
