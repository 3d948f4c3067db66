/*
 * Row for one TalleTorResources entry that shows its preview text, subcategory title and an action
 * button whose label and look depend on the entry's type and isResData flag.
 */
package talletor.ui

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.halokeyboard.led.theme.rgb.R
import com.bralerix.talletor.model.TalleTorResources

class TalleTorResViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val displayContentView: TextView = itemView.findViewById(R.id.display_content)
    private val addButton: AppCompatTextView = itemView.findViewById(R.id.add)
    private val titleView: TextView = itemView.findViewById(R.id.title)

    /**
     * Fixed button labels used by bind; they are not taken from string resources.
     */
    private val addLabel = "Add"
    private val deleteLabel = "DELETE"
    private val addedLabel = "Added"


    companion object {
        fun create(inflater: LayoutInflater, parent: ViewGroup): TalleTorResViewHolder {
            val view = inflater.inflate(R.layout.item_text_art, parent, false)
            return TalleTorResViewHolder(view)
        }
    }

    /**
     * Every branch resets the background, text, color and shader, so a recycled holder keeps
     * nothing from the row it showed before.
     */
    fun bind(talleTorRes: TalleTorResources) {
        displayContentView.text = talleTorRes.displayContent
        titleView.text = talleTorRes.subCategory
        // For example, type 1 with isResData false shows "DELETE" in a fixed accent color, type 1
        // with isResData true shows "Added", and any other type shows "Add" whatever isResData is.
        if (talleTorRes.type == 1 && !talleTorRes.isResData) {
            addButton.setBackgroundResource(R.drawable.sticker2_store_added_btn_bg)
            addButton.text = deleteLabel
            addButton.setTextColor(Color.parseColor("#FFCF25FF"))
            addButton.paint.shader = null
        } else if (talleTorRes.type == 1) {
            addButton.text = addedLabel
            addButton.paint.shader = null
            addButton.setTextColor(Color.parseColor("#ffffff"))
            addButton.setBackgroundResource(R.drawable.sticker2_store_added_pre_bg)
        } else {
            // The drawable is loaded from the item's resources and set as the background, not set
            // by resource id as in the other two branches.
            val drawable = itemView.context.resources.getDrawable(R.drawable.sticker2_store_add_btn_bg)
            addButton.setBackgroundDrawable(drawable)
            addButton.text = addLabel
            addButton.setTextColor(Color.parseColor("#ffffff"))
            addButton.paint.shader = null
        }
    }
}
