/*
 * Fills one list row from a TermsResources item: two text fields, plus an action label. The
 * label's text, colour and background depend on the item's type and isResData. inflate builds the
 * row without attaching it, so RecyclerView can add it itself. Views are looked up once in the
 * constructor and reused on each bind.
 */
package terms

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.halokeyboard.led.theme.rgb.R
import com.bralerix.terms.model.TermsResources

class TermsResourcesViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup): TermsResourcesViewHolder {
            val root = inflater.inflate(R.layout.item_terms, parent, false)
            return TermsResourcesViewHolder(root)
        }
    }

    private val deleteLabel: String = "DELETE"
    private val addedLabel: String = "Added"
    private val addLabel: String = "Add"

    /**
     * findViewById returns null when the layout lacks the id, so !! fails here at construction
     * rather than later during bind.
     */
    private val displayContent = itemView.findViewById<TextView>(R.id.display_content)!!
    private val addButton = itemView.findViewById<AppCompatTextView>(R.id.add)!!
    private val title = itemView.findViewById<TextView>(R.id.title)!!

    fun bind(talleTorRes: TermsResources){
        displayContent.text = talleTorRes.displayContent
        title.text = talleTorRes.subCategory

        // Three cases: type 1 without isResData shows DELETE, type 1 with isResData shows Added,
        // and any other type shows Add.
        if((talleTorRes.type == 1) && (!talleTorRes.isResData)){
            addButton.setBackgroundResource(R.drawable.sticker2_store_added_btn_bg)
            addButton.text = deleteLabel
            // Eight hex digits are read as AARRGGBB.
            addButton.setTextColor(Color.parseColor("#FFCF25FF"))
            // Every branch sets background, text, colour and shader, so a recycled row keeps
            // nothing from its previous item.
            addButton.paint.shader = null
        } else if (talleTorRes.type == 1) {
            addButton.text = addedLabel
            addButton.paint.shader = null
            addButton.setTextColor(Color.parseColor("#ffffff"))
            addButton.setBackgroundResource(R.drawable.sticker2_store_added_pre_bg)
        } else {
            val drawable = itemView.context.resources.getDrawable(R.drawable.sticker2_store_add_btn_bg)
            addButton.setBackgroundDrawable(drawable)
            addButton.text = addLabel
            addButton.setTextColor(Color.parseColor("#ffffff"))
            addButton.paint.shader = null
        }
    }
}
