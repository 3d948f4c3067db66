/*
 * Lists TalleTorResources in a RecyclerView and, on a tap, logs an event and opens
 * TalleTorContentActivity for that item. setResources copies the items in and runs updateTypes,
 * which sets each item's type before the full refresh, so rows are bound with their types already
 * set.
 */
package app.talletor

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.manager.Analytics
import com.bralerix.talletor.model.TalleTorResources
import com.bralerix.talletor.ui.TalleTorContentActivity
import talletor.TalleTorCache
import talletor.ui.TalleTorResViewHolder

class TalleTorResourceAdapter(
    private val context: Context
) : RecyclerView.Adapter<TalleTorResViewHolder>() {

    private val resources = mutableListOf<TalleTorResources>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TalleTorResViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return TalleTorResViewHolder.create(inflater, parent)
    }

    override fun onBindViewHolder(holder: TalleTorResViewHolder, position: Int) {
        val talleTorRes = resources[position]
        holder.bind(talleTorRes)
        // Each tap logs the analytics event first and then starts the content activity for the
        // item bound at this position.
        holder.itemView.setOnClickListener {
            context.let {
                Analytics.getInstance()
                    .logEvent(
                        "sticker_talletor_detail_enter",
                        2
                    )
                it.startActivity(
                    TalleTorContentActivity.createIntent(
                        context,
                        talleTorRes
                    )
                )
            }
        }
    }

    override fun getItemCount(): Int {
        return resources.size
    }

    fun setResources(talleTorResList: List<TalleTorResources>) {
        resources.clear()
        resources.addAll(talleTorResList)
        updateTypes()
    }

    /**
     * Items whose isResData is true keep their type. For the others, type becomes 1 when
     * subCategory is non-null and TalleTorCache.parseResources returns non-null for it, and 0
     * otherwise; a null subCategory gives 0 without parsing. An empty list skips the loop but
     * still notifies.
     */
    fun updateTypes() {
        if (resources.isNotEmpty()) {
            resources.forEach { res ->
                if (!res.isResData) {
                    val resContent = res.subCategory
                    val talleTorResources = resContent?.let { TalleTorCache.parseResources(it) }
                    res.type = if (talleTorResources != null) {
                        1
                    } else {
                        0
                    }
                }
            }
        }
        notifyDataSetChanged()
    }
}
