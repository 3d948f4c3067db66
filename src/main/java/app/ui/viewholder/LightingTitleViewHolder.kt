/*
 * Shows a LightingEffectTitle's text as a heading row inflated from item_effect_title.
 */
package app.ui.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.halokeyboard.led.theme.rgb.R
import com.raltanor.model.LightingEffectTitle

class LightingTitleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private var titleView: TextView? = null

    /**
     * The TextView is looked up on every bind and kept in titleView. If text_title is not found,
     * the null-safe call leaves the row's text unset.
     */
    fun bind(lightingTitle: LightingEffectTitle) {
        titleView = itemView.findViewById(R.id.text_title)
        titleView?.text = lightingTitle.title
    }

    companion object Factory {
        fun create(inflater: LayoutInflater, parent: ViewGroup): LightingTitleViewHolder {
            val view = inflater.inflate(R.layout.item_effect_title, parent, false)
            return LightingTitleViewHolder(view)
        }
    }
}
