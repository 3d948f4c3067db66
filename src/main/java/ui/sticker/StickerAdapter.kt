/*
 * Shows stickers in a RecyclerView, inflating one item layout per row and leaving binding to
 * StickerViewHolder along with the current click listener. setStickers replaces the whole list and
 * redraws everything, while null input leaves the list unchanged. clearStickers also drops the
 * listener, so setListener must be called again before clicks are reported.
 */
package ui.sticker

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.halokeyboard.led.theme.rgb.R
import com.bralerix.inputmethod.keyboard.pop.flash.model.cache.MultiRecommendPopupSticker
import zalvanor.view.StickerClickListener
import pop.sticker.StickerViewHolder

class StickerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val stickers = ArrayList<MultiRecommendPopupSticker>()
    private var listener: StickerClickListener? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.layout_pop_flash_sticker_list_item, parent, false)
        return StickerViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val sticker = stickers[position]
        (holder as StickerViewHolder).bind(sticker, position, listener)
    }

    fun setStickers(stickets: List<MultiRecommendPopupSticker>?) {
        if (stickets == null) return
        stickers.clear()
        stickers.addAll(stickets)
        notifyDataSetChanged()
    }

    fun clearStickers() {
        listener = null
        stickers.clear()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return stickers.size
    }

    fun setListener(listener: StickerClickListener?) {
        this.listener = listener
    }
}
