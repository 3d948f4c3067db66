/*
 * Binds Wallpaper items to FeedWallpaperItemBinding rows as an item binder inside a multi-type
 * list. convert chooses Glide options from the memory state: when isLowMemory is true it skips the
 * memory cache and uses no transition, otherwise it cross-fades. Each thumbnail is center-cropped
 * and then rounded. Rows without a thumbUrl cancel any earlier load and show the placeholder.
 */
package app.ui.viewholder

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.ViewGroup
import app.binding.FeedWallpaperItemBinding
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
import jp.wasabeef.glide.transformations.RoundedCornersTransformation
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import com.bumptech.glide.load.resource.bitmap.CenterCrop

class LiveWallpaperAdapter :  BaseItemBinder<Wallpaper, BaseDataBindingHolder<FeedWallpaperItemBinding>>() {

    override fun convert(holder: BaseDataBindingHolder<FeedWallpaperItemBinding>, data: Wallpaper) {
        // Read on every bind, so a change in memory state takes effect on the next row bound.
        val isOptLevelHigh = isLowMemory(context)
        val transitionOptions: TransitionOptions<*, Drawable> = if (isOptLevelHigh) GenericTransitionOptions.withNoTransition() else DrawableTransitionOptions
            .withCrossFade()
        // The safe call skips the whole bind when dataBinding is null.
        holder.dataBinding?.apply {
            // Rows with a null thumbUrl start no load and show the placeholder. Placeholder and error share one drawable.
            // Corners use 14dp in pixels, e.g. 42px at density 3, and no animated-drawable
            // transform is added here.
            data.thumbUrl?.let {
                Glide.with(context)
                    .load(it)
                    .placeholder(R.drawable.img_placeholder_corners_14dp)
                    .error(R.drawable.img_placeholder_corners_14dp)
                    .skipMemoryCache(isOptLevelHigh)
                    .transform(
                        CenterCrop(),
                        RoundedCornersTransformation(
                            DimenUtils.dpToPx(AppContextHolder.getInstance().context, 14F),
                            0
                        )
                    )
                    .transition(transitionOptions)
                    .into(image)
            } ?: run {
                // Clearing first cancels any load started for the item this recycled holder showed
                // before, so that load cannot later replace the placeholder.
                Glide.with(context).clear(image)
                image.setImageResource(R.drawable.img_placeholder_corners_14dp)
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseDataBindingHolder<FeedWallpaperItemBinding> {
        val binding = FeedWallpaperItemBinding
            .inflate(LayoutInflater.from(parent.context), parent, false)
        return BaseDataBindingHolder(binding.root)
    }

}
