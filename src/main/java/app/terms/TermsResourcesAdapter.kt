/*
 * Shows TermsResources rows, and when a row is tapped it logs an analytics event and opens
 * TermsContentActivity for that row. setItems copies the list and then calls updateResourceTypes,
 * which sets each item's type before the full redraw.
 */
package app.terms

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.manager.Analytics
import app.terms2.TermsManager
import com.bralerix.terms.model.TermsResources
import com.bralerix.terms.ui.TermsContentActivity
import terms.TermsResourcesViewHolder

class TermsResourcesAdapter(private val context: Context) :
    RecyclerView.Adapter<TermsResourcesViewHolder>() {

    private val items = mutableListOf<TermsResources>()

    fun updateResourceTypes() {
        if (items.isNotEmpty()) {
            items.forEach { res ->
                if (!res.isResData) {
                    // Items whose isResData is false get type 1 when subCategory is set and
                    // TermsManager.loadResources returns non-null for it, else 0; items with
                    // isResData true keep their type.
                    if (res.subCategory?.let { subCategory ->
                            TermsManager.loadResources(
                                subCategory
                            )
                        } != null
                    ) {
                        res.type = 1
                    } else {
                        res.type = 0
                    }
                }
            }
        }
        // Runs even when the list is empty, so an empty setItems clears the rows.
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: TermsResourcesViewHolder, position: Int) {
        val res = items[position]
        holder.bind(res)
        // The listener captures this row's item, so a reused holder opens the item it was last
        // bound to.
        holder.itemView.setOnClickListener {
            Analytics.getInstance().logEvent("sticker_terms_detail_enter", 2)
            context.startActivity(TermsContentActivity.createIntent(context, res))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TermsResourcesViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return TermsResourcesViewHolder.inflate(inflater, parent)
    }

    fun setItems(talleTorResList: MutableList<TermsResources>) {
        this.items.clear()
        this.items.addAll(talleTorResList)

        updateResourceTypes()
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
