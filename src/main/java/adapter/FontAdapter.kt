/*
 * Keeps an ordered list of FontInfo rows for a RecyclerView and tracks one selected row by index.
 * Batches arrive through prependFontInfos and appendFontInfos, which change the list under a lock
 * and then send the matching insert notice. A click on an unselected row only reports the font to
 * the weakly held FontListener. The highlight moves when setSelectedPosition is called, which
 * redraws just the old and new rows. reportSavedFont logs the selected font's name through
 * Analytics.
 */
package adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.manager.Analytics
import listeners.FontListener
import com.bralerix.font.FontInfo
import event.EventParams
import java.lang.ref.WeakReference
import viewholder.FontViewHolder

class FontAdapter(listener: FontListener) : RecyclerView.Adapter<FontViewHolder>() {

    /**
     * Monitor held by the two batch methods while they change the list and the selected index.
     */
    private val lock = Any()
    private val fontInfos = mutableListOf<FontInfo>()
    /**
     * Weak reference, so the adapter does not keep the listener alive; once the listener is
     * collected, clicks do nothing.
     */
    private val listenerRef = WeakReference(listener)

    /**
     * -1 means no row is selected; any other value is an index into fontInfos.
     */
    private var selectedPosition = -1
    private var previewPosition = -1

    fun prependFontInfos(fontInfos: List<FontInfo>) {
        if (fontInfos.isEmpty()) return

        synchronized(lock) {
            if (this.fontInfos.isEmpty()) {
                this.fontInfos.addAll(fontInfos)
                // Rows are never removed, so an empty list means nothing was selected yet, and the
                // first row becomes selected.
                ensureSelection()
                notifyDataSetChanged()
            } else {
                this.fontInfos.addAll(0, fontInfos)
                // Old rows move down by the batch size, so the index shifts to keep the same font:
                // selected 2 with 3 new rows becomes 5.
                if (selectedPosition >= 0) selectedPosition += fontInfos.size
                ensureSelection()
                notifyItemRangeInserted(0, fontInfos.size)
            }
        }
    }

    fun appendFontInfos(fontInfos: List<FontInfo>) {
        if (fontInfos.isEmpty()) return

        synchronized(lock) {
            if (this.fontInfos.isEmpty()) {
                this.fontInfos.addAll(fontInfos)
                notifyDataSetChanged()
            } else {
                // New rows start at the old size, e.g. 10 rows plus 4 notifies positions 10 to 13.
                // Unlike prepend, appending never selects a row.
                val origSize = this.fontInfos.size
                this.fontInfos.addAll(fontInfos)
                notifyItemRangeInserted(origSize, fontInfos.size)
            }
        }
    }

    fun refreshItem(position: Int) {
        if (position < 0 || position >= itemCount) return
        notifyItemChanged(position)
    }

    fun setSelectedPosition(position: Int) {
        if (position < 0 || position >= itemCount) {
            return
        }
        if (selectedPosition < 0) {
            // first set
            selectedPosition = position
            notifyItemChanged(position)
            return
        }
        if (selectedPosition == position) return

        val lastSelected = selectedPosition
        selectedPosition = position
        notifyItemChanged(lastSelected)
        notifyItemChanged(position)
    }

    private fun ensureSelection() {
        if (selectedPosition < 0) {
            selectedPosition = 0
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FontViewHolder {
        return FontViewHolder.create(LayoutInflater.from(parent.context), parent)
    }

    override fun onBindViewHolder(holder: FontViewHolder, position: Int) {
        val fontInfo = fontInfos[position]

        holder.bind(fontInfo, selectedPosition == position)
        // The position is read at click time. A click on the selected row is ignored, and the
        // selection changes only through setSelectedPosition.
        holder.itemView.setOnClickListener { view ->
            val current = holder.adapterPosition
            if (current == RecyclerView.NO_POSITION || selectedPosition == current) return@setOnClickListener

            listenerRef.get()?.onFontSelected(fontInfo, current, false)
        }
    }

    override fun getItemCount(): Int {
        return fontInfos.size
    }

    fun reportSavedFont() {
        // getOrNull returns null for -1 or a past-the-end index, so nothing is logged without a
        // valid selection.
        val fontInfo = fontInfos.getOrNull(selectedPosition) ?: return
        Analytics.getInstance().logEventFiltered(
            "diy_font_save", EventParams.EventParamsBuilder()
                .put("name", fontInfo.fontName).build(), 2
        )
    }

    fun setPreviewPosition(newPosition: Int) {
        previewPosition = newPosition
    }
}
