package app.ui.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import binder.adapter.BinderAdapter
import com.bumptech.glide.Glide
import com.halokeyboard.led.theme.rgb.R
import com.bralerix.model.Wallpaper
import app.binding.ItemGalriLiaWallpaperBinding
import holder.BindingHolder
import memory.isLowMemory

/**
 * Binds a wallpaper thumbnail into a photo shuffle item, with a placeholder and no corner
 * transform.
 */
class WallpaperThumbProvider : BinderAdapter<Wallpaper, BindingHolder<ItemGalriLiaWallpaperBinding>>() {
    override fun convert(holder: BindingHolder<ItemGalriLiaWallpaperBinding>, data: Wallpaper) {
        // A null binding returns before any load.
        val binding = holder.binding ?: return
        // Only thumbUrl is used; when it is null nothing is loaded.
        data.thumbUrl?.let {
            Glide.with(context)
                .load(it)
                .placeholder(R.drawable.img_placeholder_corners_12dp)
                .error(R.drawable.img_placeholder_corners_12dp)
                .fitCenter()
                .skipMemoryCache(isLowMemory(context))
                .into(binding.galriLiaImage)
        }
    }


    override fun onCreateViewHolder2(parent: ViewGroup, viewType: Int): BindingHolder<ItemGalriLiaWallpaperBinding> {
        val item = ItemGalriLiaWallpaperBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return BindingHolder(item.root)
    }
}
