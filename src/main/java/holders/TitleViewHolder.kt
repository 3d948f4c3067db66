/*
 * Shows a group title in the background list. create inflates the title layout unattached to the
 * parent, and bind writes the text into its one TextView.
 */
package holders

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.halokeyboard.led.theme.rgb.R

/** A group title of the background list. */
class TitleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val title: TextView = itemView.findViewById(R.id.tv_customize_title)

    fun bind(text: String) {
        title.text = text
    }

    companion object Factory {
        fun create(inflater: LayoutInflater, parent: ViewGroup): TitleViewHolder =
            TitleViewHolder(inflater.inflate(R.layout.item_customize_title, parent, false))
    }
}
