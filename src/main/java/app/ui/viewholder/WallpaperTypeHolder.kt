/*
 * Shows a wallpaper tile with a preview image and a small type badge. bind first picks the image
 * source: a still imageUrl when unityWallpaper is set and has one, thumbUrl otherwise. It then
 * walks a fixed order of checks to choose the badge drawable or to hide the badge. Transition and
 * memory-cache use follow the low-memory check made at each bind.
 */
package app.ui.viewholder

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation
import app.binding.HomeStaticWallpaperBinding
import app.glide.resource.isLowMemory
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.GenericTransitionOptions
import com.bumptech.glide.Glide
import com.bumptech.glide.TransitionOptions
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.halokeyboard.led.theme.rgb.R
import com.bralerix.model.Wallpaper

class WallpaperTypeHolder(private val binding: HomeStaticWallpaperBinding) :
    RecyclerView.ViewHolder(binding.root) {
    companion object WallpaperTypeHolderFactory {
        fun create(parent: ViewGroup): WallpaperTypeHolder {
            val binding = HomeStaticWallpaperBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            return WallpaperTypeHolder(binding)
        }
    }

    /**
     * A null content makes every content check false, so such a wallpaper loads thumbUrl and can
     * only get the parallax badge, the double badge or the shader-driven live badge.
     */
    fun bind(wallpaper: Wallpaper) {
        val isLowMemory = itemView.context.isLowMemory()
        val transitionOption: TransitionOptions<*, Drawable> =
            if (isLowMemory) GenericTransitionOptions.withNoTransition() else DrawableTransitionOptions.withCrossFade()
        // Unity wallpapers that have an imageUrl load that still image without the WebpDrawable
        // transform. Every other wallpaper uses thumbUrl.
        if (wallpaper.content?.unityWallpaper != null && wallpaper.content?.imageUrl != null) {
            Glide.with(itemView.context)
                .load(wallpaper.content?.imageUrl)
                .placeholder(R.drawable.img_placeholder_corners_8dp)
                .skipMemoryCache(isLowMemory)
                .transition(transitionOption)
                .into(binding.preview)
        } else {
            // No image request is made when thumbUrl is null; the preview is cleared instead.
            wallpaper.thumbUrl?.let {
                // Only this path adds the WebP-aware center crop, so animated thumbnails are
                // cropped too; both paths use the 8dp placeholder.
                Glide.with(itemView.context).load(it)
                    .optionalTransform(WebpDrawable::class.java, WebpDrawableTransformation(CenterCrop()))
                    .placeholder(R.drawable.img_placeholder_corners_8dp)
                    .skipMemoryCache(isLowMemory)
                    .transition(transitionOption)
                    .into(binding.preview)
            } ?: Glide.with(itemView.context).clear(binding.preview)
        }
        // type 2 wins over every other field: such a wallpaper shows the parallax badge whatever
        // its shader or content.
        if (wallpaper.type == 2) {
            binding.wallpaperIcon.visibility = View.VISIBLE
            binding.wallpaperIcon.setImageResource(R.drawable.parallax_icon)
        } else {
            // A non-empty shader string gives the live badge before any content is checked; with
            // an empty or null shader, the checks below run in order and the first match wins.
            if (wallpaper.shader.isNullOrEmpty()) {
                // Order matters when several fields are set. For example, type 1 with an empty
                // shader, no lockContent, no gdxWallpaper, and both gravityImage and
                // unityWallpaper set gives the gravity badge, because gravity is checked first.
                if (wallpaper.lockContent != null) {
                    binding.wallpaperIcon.visibility = View.VISIBLE
                    binding.wallpaperIcon.setImageResource(R.drawable.double_icon)
                } else if (wallpaper.content?.gdxWallpaper != null) {
                    binding.wallpaperIcon.visibility = View.VISIBLE
                    binding.wallpaperIcon.setImageResource(R.drawable.live_icon)
                } else if (wallpaper.content?.gravityImage != null) {
                    binding.wallpaperIcon.visibility = View.VISIBLE
                    binding.wallpaperIcon.setImageResource(R.drawable.gravity_icon)
                } else if (wallpaper.content?.unityWallpaper != null) {
                    binding.wallpaperIcon.visibility = View.VISIBLE
                    binding.wallpaperIcon.setImageResource(R.drawable.threed_icon)
                } else if (wallpaper.content?.dinosaurWallpaper != null) {
                    binding.wallpaperIcon.visibility = View.VISIBLE
                    binding.wallpaperIcon.setImageResource(R.drawable.live_icon)
                } else {
                    // INVISIBLE rather than GONE keeps the badge's space in the layout; every
                    // branch sets visibility, so a recycled tile never keeps a previous badge.
                    binding.wallpaperIcon.visibility = View.INVISIBLE
                }
            } else {
                binding.wallpaperIcon.visibility = View.VISIBLE
                binding.wallpaperIcon.setImageResource(R.drawable.live_icon)
            }
        }

    }
}
