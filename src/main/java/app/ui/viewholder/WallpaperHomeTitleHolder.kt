package app.ui.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.WallpaperHomeTitleBinding

/**
 * The wallpaper title row of the home feed; it shows its layout as inflated.
 */
class WallpaperHomeTitleHolder(binding: WallpaperHomeTitleBinding) : RecyclerView.ViewHolder(binding.root) {

    companion object {
        fun create(parent: ViewGroup): WallpaperHomeTitleHolder {
            return WallpaperHomeTitleHolder(
                WallpaperHomeTitleBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            )
        }
    }
}
