/*
 * Shows background groups as one flat list of title strings and Background entries, with a single
 * gallery tile inserted after the first element, and keeps one highlighted row by adapter
 * position. updateData rebuilds the list and, if nothing is highlighted, preselects position 2;
 * selectItem moves the highlight and repaints only the old and new rows. Row clicks go to a
 * listener held through a weak reference, so the adapter does not keep it alive, and the click
 * itself never moves the highlight.
 */
package adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.manager.Analytics
import com.bralerix.customize.model.Background
import com.bralerix.customize.model.BackgroundGroup
import com.bralerix.customize.model.GalleryBackground
import holders.BackgroundViewHolder
import holders.GalleryViewHolder
import holders.TitleViewHolder
import listeners.CustomizeListener
import java.lang.ref.WeakReference

class BackgroundAdapter(listener: CustomizeListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Mixed entries: String titles, Background items and one GalleryBackground; getItemViewType
     * tells them apart by runtime type.
     */
    private val items: MutableList<Any> = ArrayList()
    private val listenerRef = WeakReference(listener)
    /**
     * Adapter position of the highlighted Background row, or -1 for none.
     */
    private var selectedPosition = -1

    private fun clearSelection() {
        val lastSelected = selectedPosition
        if (lastSelected < 0) return
        selectedPosition = -1
        notifyItemChanged(lastSelected)
    }

    private fun onBackgroundClick(
        adapter: BackgroundAdapter,
        position: Int,
        item: Background,
        bgIndex: Int,
        view: View
    ) {
        // A click on the highlighted row is ignored; any other click only informs the listener and
        // leaves selectedPosition as it is.
        if (adapter.selectedPosition == position) {
            return
        } else {
            // bgIndex receives the adapter position, which also counts title rows and the gallery
            // tile.
            adapter.listenerRef.get()?.onBackgroundSelected(item, bgIndex, false)
            return
        }

    }

    private fun onGalleryClick(adapter: BackgroundAdapter, view: View) {
        Analytics.instance.logEvent("diy_photo_enter", 2)
        adapter.listenerRef.get()?.openGallery()
    }

    fun updateData(data: List<BackgroundGroup>) {
        items.clear()
        data.forEach { group ->
            group.name?.let { items.add(it) }
            group.resources?.let { items.addAll(it) }
        }
        // The gallery entry goes right after the first title
        if (items.firstOrNull() == null) {
            // With an empty list the gallery tile becomes the only row.
            items.add(GalleryBackground())
        } else {
            items.add(1, GalleryBackground())
            if (selectedPosition < 0) {
                // With a title at 0 and the gallery at 1, position 2 is the first resource of the
                // first group; an existing highlight is kept across reloads.
                selectedPosition = 2
            }
        }
        notifyDataSetChanged()
    }

    fun refreshItem(position: Int) {
        // Out-of-range positions are ignored, so no change is posted for a row that does not
        // exist.
        if (position < 0 || position >= itemCount) return
        notifyItemChanged(position)
    }

    fun selectItem(position: Int) {
        if (position < 0) {
            clearSelection()
            return
        }
        // A position above itemCount drops the highlight and repaints the row that had it.
        if (position > itemCount) {
            val lastSelected = selectedPosition
            selectedPosition = -1
            notifyItemChanged(lastSelected)
            return
        }
        val lastSelected = selectedPosition
        // Example: selectItem(4) with the highlight at 2 repaints rows 2 and 4; calling
        // selectItem(4) again changes nothing.
        if (lastSelected < 0) {
            selectedPosition = position
            notifyItemChanged(position)
        } else if (lastSelected != position) {
            selectedPosition = position
            notifyItemChanged(lastSelected)
            notifyItemChanged(position)
        }
    }

    override fun getItemViewType(position: Int): Int {
        val item = items.getOrNull(position)
        // 1 for Background, 2 for the gallery tile and 0 for everything else, which
        // onCreateViewHolder turns into a title holder.
        return if (item is Background) 1 else if (item is GalleryBackground) 2 else 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is BackgroundViewHolder -> {
                val model = items[position] as Background
                holder.bind(model, selectedPosition == position)
                // The listener is set again on every bind and captures this bind's position and
                // model.
                holder.itemView.setOnClickListener {
                    onBackgroundClick(
                        this,
                        position, model, position, it
                    )
                }
            }
            is GalleryViewHolder -> {
                val model = items[position] as GalleryBackground
                holder.bind(model)
                holder.itemView.setOnClickListener { onGalleryClick(this, it) }
            }
            is TitleViewHolder -> {
                // Type 0 rows are cast to String, so any other entry type there throws.
                holder.bind(items[position] as String)
            }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            1 -> BackgroundViewHolder.create(LayoutInflater.from(parent.context), parent)
            2 -> GalleryViewHolder.create(LayoutInflater.from(parent.context), parent)
            else -> TitleViewHolder.create(LayoutInflater.from(parent.context), parent)
        }

    }

    override fun getItemCount(): Int {
        return items.size
    }

    companion object
}
