/*
 * Shows LightingStyle rows that setStyles replaces as a whole, each bound as unselected through
 * LightingStyleViewHolder.
 */
package adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.raltanor.model.LightingStyle
import app.ui.viewholder.LightingStyleViewHolder

class LightingStyleAdapter : RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>() {

    private val styles = mutableListOf<LightingStyle>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): androidx.recyclerview.widget.RecyclerView.ViewHolder {
        return LightingStyleViewHolder.create(LayoutInflater.from(parent.context), parent)
    }

    override fun onBindViewHolder(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder, position: Int) {
        val style = styles[position]
        // Only LightingStyleViewHolder holders are bound and given a click handler; any other
        // holder type is left as created.
        if (holder is LightingStyleViewHolder) {
            holder.bind(style, false)
            holder.itemView.setOnClickListener { onStyleClick(it) }
        }
    }

    override fun getItemCount(): Int {
        return styles.size
    }

    fun setStyles(data: List<LightingStyle>) {
        // Clears and refills the backing list, then redraws every row, so no per-item animations
        // run.
        styles.clear()
        styles.addAll(data)
        notifyDataSetChanged()
    }

    private fun onStyleClick(view: View) {

    }
}
