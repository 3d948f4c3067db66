/*
 * Shows a double-wallpaper preview row with two images. The factory inflates the layout. bind
 * starts two independent Glide requests, one for the wallpaper's preview into previewImage and one
 * for a bundled unlock drawable into unlockIcon. Both use the same transition choice and
 * memory-cache flag, taken from the low-memory check at bind time.
 */
package app.ui.viewholder

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.DoubleWallpaperPreviewBinding
import app.glide.resource.isLowMemory
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.GenericTransitionOptions
import com.bumptech.glide.Glide
import com.bumptech.glide.TransitionOptions
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.halokeyboard.led.theme.rgb.R
import com.bralerix.application.AppContextHolder
import com.bralerix.model.Wallpaper
import config.store.DimenUtils
import com.bumptech.glide.request.RequestOptions
import jp.wasabeef.glide.transformations.RoundedCornersTransformation

class WallpaperPreviewHolder(private val binding: DoubleWallpaperPreviewBinding) :
    RecyclerView.ViewHolder(binding.root) {
    companion object WallpaperPreviewHolderFactory {
        fun create(parent: ViewGroup): WallpaperPreviewHolder {
            val binding = DoubleWallpaperPreviewBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            return WallpaperPreviewHolder(binding)
        }
    }

    /**
     * Each call starts both requests again; loading into the same views replaces the requests from
     * an earlier bind. The preview is rounded without a center crop, while the unlock icon is
     * center-cropped first; its 8dp top-right radius is 24px at density 3.0, by the same rule as
     * the 14dp-to-42px example.
     */
    fun bind(item: Wallpaper) {
        // Read on each bind, so a change in memory state applies from the next bind; under low
        // memory both images skip the memory cache, the bundled drawable included.
        val isLowMemory = itemView.context.isLowMemory()
        // The wildcard type lets the no-transition and cross-fade options share one variable,
        // which both requests reuse.
        val transitionOption: TransitionOptions<*, Drawable> =
            if (isLowMemory) GenericTransitionOptions.withNoTransition() else DrawableTransitionOptions.withCrossFade()
        // Wallpaper preview with all four corners rounded by 14dp (e.g. 42px at density 3.0). The
        // corners are applied through transform.
        Glide.with(itemView.context).load(item.preview)
            .placeholder(R.drawable.img_placeholder_corners_14dp)
            .skipMemoryCache(isLowMemory)
            .transition(transitionOption)
            .transform(
                RoundedCornersTransformation(
                    DimenUtils.dp2px(AppContextHolder.getInstance().getContext(), 14f),
                    0
                )
            )
            .into(binding.previewImage)
        // Unlock icon from a bundled drawable. CenterCrop runs first, then only the top-right
        // corner is rounded by 8dp, both in one transform chain.
        Glide.with(itemView.context).load(R.drawable.double_wallpaper_unlock_preview)
            .skipMemoryCache(isLowMemory)
            .transition(transitionOption)
            .apply(
                RequestOptions()
                    .transform(
                        CenterCrop(),
                        RoundedCornersTransformation(
                            DimenUtils.dp2px(AppContextHolder.getInstance().getContext(), 8f),
                            0,
                            RoundedCornersTransformation.CornerType.TOP_RIGHT
                        )
                    )
            )
            .into(binding.unlockIcon)

    }
}
