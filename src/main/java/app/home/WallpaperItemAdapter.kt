/*
 * Lists wallpaper entries and bottom progress rows in a RecyclerView. Layout resource ids serve as
 * the view types, so getItemViewType and onCreateViewHolder agree without extra constants.
 * WallpaperItem rows get a preview holder whose click calls the open hook onWallpaperSelected.
 * Every other item becomes a plain ItemViewHolder with no binding.
 */
package app.home

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.viewholder.ItemViewHolder
import app.ui.viewholder.WallpaperGlideHolder
import app.ui.viewholder.WallpaperPreviewHolder
import com.halokeyboard.led.theme.rgb.R
import com.bralerix.model.Item
import com.bralerix.model.LoadingItem
import com.bralerix.model.Wallpaper
import com.bralerix.model.WallpaperItem

open class WallpaperItemAdapter(private val items: List<Item>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    open fun onWallpaperSelected(wallpaper: Wallpaper): Unit = throw NullPointerException()

    override fun getItemViewType(position: Int): Int {
        // Any item that is not a WallpaperItem maps to the progress layout, loading item or not.
        val item = items[position]
        return when {
            item is WallpaperItem -> {
                R.layout.double_wallpaper_preview_item
            }
            item is LoadingItem -> {
                R.layout.bottom_progress_bar
            }
            else -> {
                R.layout.bottom_progress_bar
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        when {
            // A row is bound only when both the item and the holder type match; progress rows fall
            // through with no binding and no click listener.
            item is WallpaperItem && holder is WallpaperGlideHolder -> {
                holder.bind(
                    item.wallpaper
                )
                holder.itemView.setOnClickListener {
                    onWallpaperSelected(item.wallpaper)
                }
            }
            item is WallpaperItem && holder is WallpaperPreviewHolder -> {
                holder.bind(
                    item.wallpaper
                )
                // The click uses the wallpaper captured at bind time, not the row's current
                // position.
                holder.itemView.setOnClickListener {

                    onWallpaperSelected(item.wallpaper)

                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            R.layout.bottom_progress_bar -> {
                ItemViewHolder.create(parent)
            }
            R.layout.double_wallpaper_preview_item -> {
                WallpaperPreviewHolder.create(parent)
            }
            else -> {
                // Unknown view types also fall back to the plain holder.
                ItemViewHolder.create(parent)
            }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

}
