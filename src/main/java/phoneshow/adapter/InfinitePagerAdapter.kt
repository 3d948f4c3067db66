/*
 * Feeds a pager an effectively endless run of guide pages. It maps each adapter position onto the
 * fixed item list, creates holders through PhoneGuideViewHolder's factory, and binds only holders
 * of that type.
 */
package phoneshow.adapter

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

open class InfinitePagerAdapter(
    private val items: List<GuideItem>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return PhoneGuideViewHolder.Factory.createViewHolder(parent)
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        // Positions wrap around the list to scroll endlessly
        val realPosition = position % items.size
        // Example: with 3 items, position 7 binds items[1].
        val item = items[realPosition]
        if (holder is PhoneGuideViewHolder) {
            holder.bind(item)
        }
    }

    /**
     * A practically unbounded count lets scrolling continue in either direction. The items list
     * must be non-empty, since position % 0 throws.
     */
    override fun getItemCount(): Int = Int.MAX_VALUE
}
