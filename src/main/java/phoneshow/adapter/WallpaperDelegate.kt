/*
 * Binds a Wallpaper item to a preview row. It loads the thumbnail with a rounded placeholder and
 * error image, and it marks items whose background is a video.
 */
package phoneshow.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.core.view.isVisible

import app.binding.ItemPhoneCallBinding
import app.glide.resource.isLowMemory

import com.chad.library.adapter.base.binder.BaseItemBinder

import com.bumptech.glide.Glide
import com.halokeyboard.led.theme.rgb.R
import com.bralerix.model.Wallpaper

import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder

class WallpaperDelegate : BaseItemBinder<Wallpaper, BaseDataBindingHolder<ItemPhoneCallBinding>>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseDataBindingHolder<ItemPhoneCallBinding> {
        val root = ItemPhoneCallBinding.inflate(LayoutInflater.from(parent.context), parent, false).root
        return BaseDataBindingHolder<ItemPhoneCallBinding>(root)
    }

    override fun convert(helper: BaseDataBindingHolder<ItemPhoneCallBinding>, item: Wallpaper) {
        // With no thumbnail URL the preview is cleared, so a recycled row does not keep the
        // previous wallpaper's image. The memory cache is skipped when memory is low.
        helper.dataBinding?.let { binding ->
            item.thumbUrl?.let { url ->
                Glide.with(context).load(url)
                    .error(R.drawable.img_placeholder_corners_14dp)
                    .placeholder(R.drawable.img_placeholder_corners_14dp)
                    .skipMemoryCache(context.isLowMemory())
                    .into(binding.previewImage)
            } ?: Glide.with(context).clear(binding.previewImage)
            // The icon shows only when the background path ends in ".mp4". A null content or
            // background yields false and hides it.
            binding.icon.isVisible = item.content?.background?.endsWith(".mp4") == true
        }
    }
}
