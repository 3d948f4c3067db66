package phoneshow.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.core.view.isVisible

import app.binding.ItemPhoneCallBinding
import app.glide.resource.isLowMemory

import binder.adapter.BinderAdapter

import com.bumptech.glide.Glide
import com.halokeyboard.led.theme.rgb.R
import com.bralerix.model.Wallpaper

import binder.holder.BindingViewHolder

class WallpaperDelegate : BinderAdapter<Wallpaper, BindingViewHolder<ItemPhoneCallBinding>>() {

    override fun onCreateViewHolder2(parent: ViewGroup, viewType: Int): BindingViewHolder<ItemPhoneCallBinding> {
        val root = ItemPhoneCallBinding.inflate(LayoutInflater.from(parent.context), parent, false).root
        return BindingViewHolder<ItemPhoneCallBinding>(root)
    }

    override fun convert(helper: BindingViewHolder<ItemPhoneCallBinding>, item: Wallpaper) {
        helper.binding?.let { binding ->
            item.thumbUrl?.let { url ->
                Glide.with(context).load(url)
                    .error(R.drawable.img_placeholder_corners_14dp)
                    .placeholder(R.drawable.img_placeholder_corners_14dp)
                    .skipMemoryCache(isLowMemory(context))
                    .into(binding.previewImage)
            }
            // The icon is shown only when the background path ends with ".mp4". A null content or
            // background hides it, and the match is case-sensitive.
            binding.icon.isVisible = item.content?.background?.endsWith(".mp4") == true
        }
    }
}
