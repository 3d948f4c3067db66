/*
 * Shows the full text content of one TalleTor item in a RecyclerView row.
 */
package talletor.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.halokeyboard.led.theme.rgb.R
import com.bralerix.talletor.model.TalleTor

class TalleTorDetailViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Looked up once when the holder is created, so that bind only sets the text.
     */
    private val textView: AppCompatTextView = itemView.findViewById(R.id.tv_text_art)

    companion object {
        fun create(inflater: LayoutInflater, parent: ViewGroup): TalleTorDetailViewHolder {
            // attachToRoot is false because RecyclerView attaches the row to parent itself.
            val view = inflater.inflate(R.layout.item_text_art_detail, parent, false)
            return TalleTorDetailViewHolder(view)
        }
    }

    fun bind(talleTor: TalleTor) {
        textView.text = talleTor.content
    }
}
