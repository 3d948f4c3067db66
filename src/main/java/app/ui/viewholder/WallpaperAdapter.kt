/*
 * Binds Wallpaper items to StaticWallpaperMoreItemBinding rows as an item binder. Like the live
 * feed binder, it reads isLowMemory on every bind. When memory is low it skips the memory cache
 * and uses no transition; otherwise it cross-fades. Thumbnails are center-cropped with 14dp
 * rounded corners. WebpDrawable results also get a center crop through WebpDrawableTransformation.
 * Rows without a thumbUrl only have their pending load cleared.
 */
package app.ui.viewholder

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.ViewGroup
import app.binding.StaticWallpaperMoreItemBinding
import app.glide.resource.isLowMemory
import com.chad.library.adapter.base.binder.BaseItemBinder
import com.bumptech.glide.GenericTransitionOptions
import com.bumptech.glide.Glide
import com.bumptech.glide.TransitionOptions
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.halokeyboard.led.theme.rgb.R
import com.bralerix.application.AppContextHolder
import com.bralerix.model.Wallpaper
import config.store.DimenUtils
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation
import jp.wasabeef.glide.transformations.RoundedCornersTransformation
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import com.bumptech.glide.load.resource.bitmap.CenterCrop

class WallpaperAdapter : BaseItemBinder<Wallpaper, BaseDataBindingHolder<StaticWallpaperMoreItemBinding>>() {

    override fun convert(holder: BaseDataBindingHolder<StaticWallpaperMoreItemBinding>, data: Wallpaper) {
        // Low memory turns on skipMemoryCache and drops the cross-fade, giving up in-memory reuse
        // and animation.
        val isOptLevelHigh = isLowMemory(context)
        val transitionOptions: TransitionOptions<*, Drawable> = if (isOptLevelHigh) GenericTransitionOptions.withNoTransition() else DrawableTransitionOptions
            .withCrossFade()
        // The safe call skips the whole bind when dataBinding is null.
        holder.dataBinding?.apply {
            // When thumbUrl is null only Glide's request is cleared; unlike the live feed binder,
            // no placeholder resource is set afterwards.
            data.thumbUrl?.let {
                // Rows with a null thumbUrl start no load. Placeholder and error share one rounded
                // drawable. The optional transform applies only when the result is an
                // WebpDrawable. Corners use 14dp turned into pixels, e.g. 42px at density 3.
                Glide.with(context)
                    .load(it)
                    .placeholder(R.drawable.img_placeholder_corners_14dp)
                    .error(R.drawable.img_placeholder_corners_14dp)
                    .optionalTransform(WebpDrawable::class.java, WebpDrawableTransformation(CenterCrop()))
                    .skipMemoryCache(isOptLevelHigh)
                    .transform(CenterCrop(), RoundedCornersTransformation(
                        DimenUtils.dpToPx(AppContextHolder.getInstance().context, 14F), 0))
                    .transition(transitionOptions)
                    .into(previewImage)
            } ?: Glide.with(context).clear(previewImage)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseDataBindingHolder<StaticWallpaperMoreItemBinding> {
        val binding = StaticWallpaperMoreItemBinding
            .inflate(LayoutInflater.from(parent.context), parent, false)
        return BaseDataBindingHolder(binding.root)
    }
}
