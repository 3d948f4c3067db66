/*
 * Wraps the home title layout as a RecyclerView holder; it binds no data, so the inflated layout
 * shows as is, and the factory is the only way to build it.
 */
package app.ui.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.WallpaperHomeTitleBinding

class HomeTitleHolder(private val binding: WallpaperHomeTitleBinding) :
    RecyclerView.ViewHolder(binding.root) {
    companion object HomeTitleHolderFactory {
        fun create(parent: ViewGroup): HomeTitleHolder {
            val binding =
                WallpaperHomeTitleBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return HomeTitleHolder(binding)
        }
    }
}
