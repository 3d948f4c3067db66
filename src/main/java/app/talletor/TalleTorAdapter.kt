/*
 * Holds the adapter's own copy of the TalleTor list. setTextArts replaces the whole list, and rows
 * are made by TalleTorDetailViewHolder.create.
 */
package app.talletor

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bralerix.talletor.model.TalleTor
import talletor.ui.TalleTorDetailViewHolder

/**
 * Shows TalleTor items in the given order, and the view holder does the binding.
 */
class TalleTorAdapter : RecyclerView.Adapter<TalleTorDetailViewHolder>() {

    private val textArts = mutableListOf<TalleTor>()

    override fun onBindViewHolder(holder: TalleTorDetailViewHolder, position: Int) {
        val talleTor = textArts[position]
        holder.bind(talleTor)
    }

    override fun getItemCount(): Int {
        return textArts.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TalleTorDetailViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return TalleTorDetailViewHolder.create(inflater, parent)
    }

    /**
     * The passed items are copied into textArts, so later changes to the caller's list are not
     * seen until the next call. notifyDataSetChanged redraws every row.
     */
    fun setTextArts(talleTorResList: List<TalleTor>) {
        textArts.clear()
        textArts.addAll(talleTorResList)
        notifyDataSetChanged()
    }
}
