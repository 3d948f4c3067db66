/*
 * Binds Wallpaper items to rounded image cards for a BaseItemBinder-based adapter.
 * onCreateViewHolder inflates LiveWallpaperMoreItemBinding. convert loads the wallpaper's url into
 * ratioImage with Glide and chooses cache and transition settings by whether the device reports
 * low memory.
 */
package app.ui.viewholder

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.ViewGroup
import com.chad.library.adapter.base.binder.BaseItemBinder
import com.bumptech.glide.GenericTransitionOptions
import com.bumptech.glide.Glide
import com.bumptech.glide.TransitionOptions
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.halokeyboard.led.theme.rgb.R
import com.bralerix.application.AppContextHolder
import com.bralerix.model.Wallpaper
import app.binding.LiveWallpaperMoreItemBinding
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import app.glide.resource.isLowMemory
import jp.wasabeef.glide.transformations.RoundedCornersTransformation
import config.store.DimenUtils

class WallpaperItemProvider : BaseItemBinder<Wallpaper, BaseDataBindingHolder<LiveWallpaperMoreItemBinding>>() {
    override fun convert(holder: BaseDataBindingHolder<LiveWallpaperMoreItemBinding>, data: Wallpaper) {
        // Low memory selects no transition and skips the memory cache; otherwise images cross-fade
        // in and may be kept in the memory cache.
        val classicThumb = isLowMemory(context)
        val transitionOptions: TransitionOptions<*, Drawable> = if (classicThumb) {
            GenericTransitionOptions.withNoTransition()
        } else {
            DrawableTransitionOptions.withCrossFade()
        }
        val binding = holder.dataBinding
        if (binding != null) {
            // A null url, like a missing binding, skips the load entirely, so no Glide call is
            // made for this row.
            data.url?.let {
                // The same 14 dp drawable is used as placeholder and error image. An optional
                // WebpDrawable transformation wrapping CenterCrop is set for animated WebP
                // results. The rounded corners use a 14 dp radius converted by DimenUtils.dp2px,
                // with zero margin.
                Glide.with(context)
                    .load(it)
                    .placeholder(R.drawable.img_placeholder_corners_14dp)
                    .error(R.drawable.img_placeholder_corners_14dp)
                    .fitCenter()
                    .optionalTransform(com.bumptech.glide.integration.webp.decoder.WebpDrawable::class.java, com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation(com.bumptech.glide.load.resource.bitmap.CenterCrop()))
                    .skipMemoryCache(classicThumb)
                    .transition(transitionOptions)
                    .transform(
                        RoundedCornersTransformation(
                            DimenUtils.dp2px(AppContextHolder.getInstance().context, 14f), 0
                        )
                    )
                    .into(binding.ratioImage)
            }
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseDataBindingHolder<LiveWallpaperMoreItemBinding> {
        val item = LiveWallpaperMoreItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return BaseDataBindingHolder(item.root)
    }
}
