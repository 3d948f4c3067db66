/*
 * Fetches stickers for a tag, language and index, reporting results to a listener.
 */
package sticker

interface StickerFetcher {
    fun fetch(tag: String, lan: String?, index: Int, stickerListener: StickerListener?)
}
