/*
 * Shows one DIY background row. The views are looked up once, in the constructor, and bind sets
 * them again from a Background each time the row is reused. The create factory inflates the item
 * layout without attaching it to the parent, as RecyclerView requires.
 */
package holders

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bralerix.customize.model.Background
import com.bumptech.glide.Glide
import com.halokeyboard.led.theme.rgb.R

/** A DIY background: its thumbnail, the selection mark and the download progress. */
class BackgroundViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val image: ImageView = itemView.findViewById(R.id.iv_customize_background)
    private val selected: View = itemView.findViewById(R.id.view_customize_background_selected)
    private val progress: View = itemView.findViewById(R.id.pb_customize_background)

    fun bind(background: Background, isSelected: Boolean) {
        // Both marks are set on every bind, to VISIBLE or GONE, so a recycled row never keeps the
        // marks of the background it showed before.
        selected.visibility = if (isSelected) View.VISIBLE else View.GONE
        progress.visibility = if (background.isDownloading) View.VISIBLE else View.GONE
        // Glide loads the thumbnail asynchronously into the same ImageView on each bind.
        Glide.with(itemView.context).load(background.thumbnail).into(image)
    }

    companion object Factory {
        fun create(inflater: LayoutInflater, parent: ViewGroup): BackgroundViewHolder =
            BackgroundViewHolder(inflater.inflate(R.layout.item_customize_background, parent, false))
    }
}
