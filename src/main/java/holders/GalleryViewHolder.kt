/*
 * Shows the gallery row of the background list. create inflates its layout unattached to the
 * parent, and bind sets its one image from the resource id the GalleryBackground carries.
 */
package holders

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bralerix.customize.model.GalleryBackground
import com.halokeyboard.led.theme.rgb.R

/** The row that opens the gallery for an own background. */
class GalleryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val image: ImageView = itemView.findViewById(R.id.iv_customize_gallery)

    fun bind(gallery: GalleryBackground) {
        // This is a drawable resource set at once, while background thumbnails go through Glide.
        image.setImageResource(gallery.resId)
    }

    companion object Factory {
        fun create(inflater: LayoutInflater, parent: ViewGroup): GalleryViewHolder =
            GalleryViewHolder(inflater.inflate(R.layout.item_customize_gallery, parent, false))
    }
}
