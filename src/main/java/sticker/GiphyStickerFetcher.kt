/*
 * Searches Giphy for GIFs matching a tag, language and offset and turns the results into popup
 * sticker entries for a listener. The request is enqueued on the shared Giphy API, and its
 * callback treats a null body or empty data list as empty. Otherwise it builds the sticker list in
 * work submitted in IO mode, so the listener's onSuccess or onEmpty is called from that work
 * rather than from the network callback.
 */
package sticker

import com.zalrara.modulesystem.workman.WorkMan
import com.zalrara.modulesystem.workman.WorkMode
import com.bralerix.inputmethod.keyboard.pop.flash.model.cache.MultiRecommendPopupSticker
import com.bralerix.model.giphy.GiphyGifResultData
import com.bralerix.request.RequestManager
import retrofit2.Call
import retrofit2.Response

class GiphyStickerFetcher : StickerFetcher {

    override fun fetch(
        tag: String,
        lan: String?,
        index: Int,
        stickerListener: StickerListener?,
    ) {
        val apiKey = GIPHY_API_KEY
        RequestManager.getInstance().getGiphyApi().searchGifs(apiKey, tag, index, lan)
            .enqueue(GiphyStickerCallback(tag, stickerListener))
    }

    private class GiphyStickerCallback(
        private val tag: String,
        private val stickerListener: StickerListener?,
    ) : RequestManager.RequestCallback<GiphyGifResultData>() {

        override fun onEmptyResponse(response: Response<GiphyGifResultData>?) {
            super.onEmptyResponse(response)
            stickerListener?.onEmpty()
        }

        override fun onSuccess(
            response: Response<GiphyGifResultData>?,
            data: GiphyGifResultData?,
        ) {
            // Empty results go through this class's own onEmptyResponse, so the base handling runs
            // and the listener's onEmpty fires.
            if (data == null || data.data.isNullOrEmpty()) {
                onEmptyResponse(null)
            } else {
                WorkMan.getInstance().obtain(Void::class.java).submit(WorkMode.IO()) {
                    buildStickers(data, tag, stickerListener, this)
                }
            }
        }

        private fun buildStickers(
            data: GiphyGifResultData,
            tag: String,
            stickerListener: StickerListener?,
            callback: GiphyStickerCallback,
        ) {
            val list = mutableListOf<MultiRecommendPopupSticker?>()
            val mediaList = data.data ?: return
            // An item is kept only if it has both a non-blank downsampled GIF URL and a non-blank
            // fixed-width MP4 URL; the MP4 URL is checked but not stored in the sticker.
            mediaList.forEach { datum ->
                val stickerImage = datum.images.fixedHeightDownsampled ?: return@forEach
                if (stickerImage.gifUrl.isNullOrBlank()) {
                    return@forEach
                }
                val mp4Image = datum.images.fixedWidth ?: return@forEach
                if (mp4Image.mp4Url.isNullOrBlank()) {
                    return@forEach
                }
                val bean = MultiRecommendPopupSticker(
                    datum.mediaId, tag,
                    stickerImage.gifUrl,
                    stickerImage.width,
                    stickerImage.height,
                )
                // Items with a non-blank tid go to the front, the newest first: A without tid,
                // then B and C with tid, gives [C, B, A].
                if (datum.tid.isNullOrBlank()) {
                    list.add(bean)
                } else {
                    list.add(0, bean)
                }
            }
            if (list.isNotEmpty()) {
                stickerListener?.onSuccess(list, tag)
            } else {
                // This calls the base onEmptyResponse as well as the listener, the same as an empty
                // response.
                callback.onEmptyResponse(null)
            }
        }

        /**
         * On failure only the base handling runs; the listener receives neither onSuccess nor
         * onEmpty.
         */
        override fun onFailure(call: Call<GiphyGifResultData>, t: Throwable) {
            super.onFailure(call, t)
        }
    }

    private companion object {
        // Giphy API key.
        private const val GIPHY_API_KEY = "YOUR_GIPHY_API_KEY"
    }
}
