/*
 * Binds a popup sticker to an image cell and loads its GIF URL through Glide. The image is
 * center-inside with 8dp rounded corners and a default background. Invalid or incomplete items
 * leave the cell cleared and not clickable. A valid item scales the cell width to the sticker's
 * aspect ratio and forwards clicks to an optional listener with position, URL and item.
 */
package pop.sticker

import jp.wasabeef.glide.transformations.RoundedCornersTransformation

import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.applovin.sdk.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.request.RequestOptions
import com.bralerix.inputmethod.keyboard.pop.flash.model.cache.MultiRecommendPopupSticker

import config.store.DimenUtils

import zalvanor.view.StickerClickListener

import com.bumptech.glide.load.resource.bitmap.CenterInside

class StickerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val imageView: ImageView = itemView.findViewById(R.id.image)

    fun bind(item: MultiRecommendPopupSticker?, position: Int, listener: StickerClickListener?) {
        // The listener is dropped up front so a recycled cell that ends up cleared never fires a
        // click for an older sticker.
        imageView.setOnClickListener(null)
        when {
            item == null -> Glide.with(itemView).clear(imageView)
            // Items with a null or blank resId, or a null tag, are treated like a missing item.
            item.resId.isNullOrBlank() || item.tag == null -> Glide.with(itemView).clear(imageView)
            else -> {
                // The row position is stored on the item view's tag, but only for items that pass
                // validation.
                itemView.tag = position
                val gifUrl = item.gifUrl
                if (gifUrl == null) {
                    Glide.with(itemView).clear(imageView)
                    return
                }
                imageView.layout(0, 0, 0, 0)
                // The width keeps the sticker's aspect ratio at the current layout height, using
                // integer math. For example, 100x50 at a height of 60 gives a width of 120. A zero
                // size leaves the width unchanged.
                if (item.width > 0 && item.height > 0) {
                    imageView.layoutParams.width =
                        item.width * imageView.layoutParams.height / item.height
                }
                // DATA disk caching stores the original downloaded bytes rather than the
                // transformed result.
                val options = RequestOptions()
                    .placeholder(com.halokeyboard.led.theme.rgb.R.drawable.bg_default_background_corners_8dp)
                    .error(com.halokeyboard.led.theme.rgb.R.drawable.bg_default_background_corners_8dp)
                    .transform(
                        CenterInside(),
                        RoundedCornersTransformation(
                            DimenUtils.dpToPx(itemView.context, 8f), 0
                        )
                    )
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                Glide.with(itemView)
                    .load(GlideUrl(gifUrl))
                    .apply(options)
                    .into(imageView)
                // The click is wired only after a load is started, so only cells with a GIF URL
                // respond to taps.
                imageView.setOnClickListener { notifyStickerClick(listener, position, gifUrl, item, it) }
            }
        }
    }

    /**
     * Forwards the click to the listener; the clicked view is ignored.
     */
    private fun notifyStickerClick(listener: StickerClickListener?, position: Int, url: String, item: MultiRecommendPopupSticker, view: View) {
        listener?.onStickerClick(position, url, item)
    }
}
