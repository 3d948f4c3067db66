/*
 * Wraps the recommend layout as a static RecyclerView holder; its binding stays private and there
 * is no bind method, so the row shows only what the layout defines.
 */
package app.ui.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.WallpaperRecommendBinding

class PlainBindingHolder(private val binding: WallpaperRecommendBinding) :
    RecyclerView.ViewHolder(binding.root) {
    companion object PlainBindingHolderFactory {
        fun create(parent: ViewGroup): PlainBindingHolder {
            val binding =
                WallpaperRecommendBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return PlainBindingHolder(binding)
        }
    }

}
