/*
 * Shows sticker previews and reports long presses. setStickers replaces the adapter's own list and
 * redraws every row. Each bind resets the recycled row, loads the preview through Glide and
 * reattaches the long-press handler with the sticker's image url.
 */
package app.home

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.halokeyboard.led.theme.rgb.R
import com.bralerix.model.Sticker2
import com.bralerix.widget.RoundedRatioImageView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import sticker.StickerLongClickListener
import com.bumptech.glide.request.RequestOptions

class StickerAdapter(
    private val listener: StickerLongClickListener?
) : RecyclerView.Adapter<StickerAdapter.StickerViewHolder>() {

    private val stickers = mutableListOf<Sticker2>()

    class StickerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val imageView: RoundedRatioImageView = itemView.findViewById(R.id.image)

        fun loadPreview(url: String) {
            // The placeholder and error colour stand in while the image loads or after it fails;
            // DATA caches the fetched source on disk.
            Glide.with(imageView.context)
                .load(url)
                .apply(
                    RequestOptions()
                        .placeholder(R.color.item_default_background)
                        .error(R.color.item_default_background)
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                )
                .into(imageView)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StickerViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_view_sticker2_content_item, parent, false)
        return StickerViewHolder(view)
    }

    override fun onBindViewHolder(holder: StickerViewHolder, position: Int) {
        val sticker = stickers[position]
        // Rows are recycled, so the old handler and pending image load are cleared first. A
        // sticker with no usable preview then stays blank and has no long press.
        holder.itemView.setOnLongClickListener(null)
        Glide.with(holder.itemView.context).clear(holder.itemView.findViewById<View>(R.id.image))

        val previewOrImageUrl = sticker.image?.getValidPreview() ?: return
        // This may be null; it is passed to the listener unchanged.
        val effectiveUrl = sticker.image?.url
        if (previewOrImageUrl.isBlank()) return

        holder.loadPreview(previewOrImageUrl)


        holder.itemView.setOnLongClickListener {
            listener?.onStickerLongClick(effectiveUrl, position)
            // Returning false leaves the long press unconsumed.
            false
        }
    }

    override fun getItemCount(): Int = stickers.size

    /**
     * The adapter keeps its own copy, so later changes to the passed list are not seen until the
     * next call.
     */
    fun setStickers(newStickers: List<Sticker2>) {
        stickers.clear()
        if (newStickers.isNotEmpty()) {
            stickers.addAll(newStickers)
        }
        notifyDataSetChanged()
    }
}
