/*
 * Holds an inflated WallpaperAdPlaceholderBinding row with no bind logic; create inflates it
 * against the parent for layout params without attaching it.
 */
package app.ui.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.WallpaperAdPlaceholderBinding

class GuideItemViewHolder(private val binding: WallpaperAdPlaceholderBinding) :
    RecyclerView.ViewHolder(binding.root) {
    companion object {

        fun create(parent: ViewGroup): GuideItemViewHolder {
            val binding = WallpaperAdPlaceholderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return GuideItemViewHolder(binding)
        }
    }
}
