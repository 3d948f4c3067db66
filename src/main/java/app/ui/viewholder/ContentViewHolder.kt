/*
 * Wraps an inflated WallpaperNoNetworkBinding as a RecyclerView row. Callers build it through
 * Factory.create with the parent list and reach its views through getBinding.
 */
package app.ui.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.WallpaperNoNetworkBinding

class ContentViewHolder(private val binding: WallpaperNoNetworkBinding) : RecyclerView.ViewHolder(binding.root) {

    companion object Factory {
        /**
         * Inflates with attachToRoot false because RecyclerView attaches the row itself. Passing
         * parent still lets the XML layout params apply.
         */
        fun create(parent: ViewGroup): ContentViewHolder {
            val binding = WallpaperNoNetworkBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            return ContentViewHolder(binding)
        }
    }

    fun getBinding(): WallpaperNoNetworkBinding {
        return binding
    }
}
