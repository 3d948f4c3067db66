/*
 * Holder for one row showing a Terms item's content text; inflate builds it from its layout
 * unattached, so RecyclerView can attach it.
 */
package terms

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.halokeyboard.led.theme.rgb.R
import com.bralerix.terms.model.Terms

class TermsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup): TermsViewHolder {
            val root = inflater.inflate(R.layout.item_terms_detail, parent, false)
            return TermsViewHolder(root)
        }
    }

    /**
     * The !! throws during construction if the layout has no view with this id.
     */
    private val termText = itemView.findViewById<AppCompatTextView>(R.id.tv_terms)!!
    fun bind(term: Terms) {
        termText.text = term.content
    }
}
