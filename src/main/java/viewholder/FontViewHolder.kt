/*
 * Binds one font row: it refreshes the font's download state before reading it, then sets the
 * name's typeface, the progress view and the selection mark from that state. Factory.create
 * inflates the row without attaching it to the parent, as RecyclerView requires.
 */
package viewholder

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bralerix.font.FontInfo
import com.halokeyboard.led.theme.rgb.R

/** A font row: its name in its own typeface, the selection mark and the download state. */
class FontViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val name: TextView = itemView.findViewById(R.id.tv_font)
    private val selected: View = itemView.findViewById(R.id.view_font_selected)
    private val progress: View = itemView.findViewById(R.id.pb_font)

    fun bind(fontInfo: FontInfo, isSelected: Boolean) {
        name.text = fontInfo.fontName
        // The state is refreshed first, so the checks below read the current state rather than an
        // earlier one.
        fontInfo.refreshDownloadState()
        // State 2 is downloaded; only then is the typeface read.
        if (fontInfo.downloadState == 2) {
            name.typeface = fontInfo.loadTypeface(itemView.context)
        } else {
            // Rows are reused, so a row bound earlier to a downloaded font must get the default
            // typeface back.
            name.typeface = Typeface.DEFAULT
        }
        // Progress shows only in state 1; every other state hides it.
        progress.visibility = if (fontInfo.downloadState == 1) View.VISIBLE else View.GONE
        selected.visibility = if (isSelected) View.VISIBLE else View.GONE
    }

    companion object Factory {
        fun create(inflater: LayoutInflater, parent: ViewGroup): FontViewHolder =
            FontViewHolder(inflater.inflate(R.layout.item_font, parent, false))
    }
}
