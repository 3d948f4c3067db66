/*
 * Binds Wallpaper items to thumbnail rows built from ItemGalriLiaWallpaperBinding. convert loads
 * thumbUrl into galriLiaImage with Glide. When there is no thumbUrl, it clears any pending request
 * and sets the placeholder directly, and a missing binding skips the row.
 */
package app.ui.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import com.chad.library.adapter.base.binder.BaseItemBinder
import com.bumptech.glide.Glide
import com.halokeyboard.led.theme.rgb.R
import com.bralerix.model.Wallpaper
import app.binding.ItemGalriLiaWallpaperBinding
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import app.glide.resource.isLowMemory

class WallpaperThumbProvider : BaseItemBinder<Wallpaper, BaseDataBindingHolder<ItemGalriLiaWallpaperBinding>>() {
    override fun convert(holder: BaseDataBindingHolder<ItemGalriLiaWallpaperBinding>, data: Wallpaper) {
        val binding = holder.dataBinding ?: return
        // Only thumbUrl is used; when it is null the placeholder is shown.
        data.thumbUrl?.let {
            Glide.with(context)
                .load(it)
                .placeholder(R.drawable.img_placeholder_corners_12dp)
                .error(R.drawable.img_placeholder_corners_12dp)
                .fitCenter()
                .skipMemoryCache(isLowMemory(context))
                .into(binding.galriLiaImage)
        } ?: run {
            // Clearing first cancels a request started for the item previously bound to this row,
            // so that request cannot later overwrite the placeholder.
            Glide.with(context).clear(binding.galriLiaImage)
            binding.galriLiaImage.setImageResource(R.drawable.img_placeholder_corners_12dp)
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseDataBindingHolder<ItemGalriLiaWallpaperBinding> {
        val item = ItemGalriLiaWallpaperBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return BaseDataBindingHolder(item.root)
    }
}
