/*
 * Shows a list of Terms in a RecyclerView, with one TermsViewHolder per item and a single view
 * type.
 */
package app.terms

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bralerix.terms.model.Terms
import terms.TermsViewHolder

class TermsAdapter : RecyclerView.Adapter<TermsViewHolder>() {

    private val items = mutableListOf<Terms>()

    override fun onBindViewHolder(holder: TermsViewHolder, position: Int) {
        holder.bind(items[position])
    }

    /**
     * Copies the given items into the adapter's own list and redraws all rows, so later edits to
     * the passed list are not shown.
     */
    fun setTerms(talleTorResList: MutableList<Terms>) {
        this.items.clear()
        this.items.addAll(talleTorResList)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TermsViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return TermsViewHolder.inflate(inflater, parent)
    }

}
