/*
 * Shows a single banner image in a list row. The factory inflates the banner layout, and
 * bindBanner loads one fixed remote image into it through Glide. It chooses the transition and
 * memory-cache use from the device's low-memory state each time it runs.
 */
package app.ui.viewholder

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation
import app.binding.HomeThemeBannerBinding
import app.glide.resource.isLowMemory
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.GenericTransitionOptions
import com.bumptech.glide.Glide
import com.bumptech.glide.TransitionOptions
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.halokeyboard.led.theme.rgb.R

class StaticBannerHolder(val binding: HomeThemeBannerBinding) :
    RecyclerView.ViewHolder(binding.root) {
    /**
     * Takes no item data, so every bound banner shows the same image; rebinding issues the request
     * again into homeBanner, which replaces any earlier request on that view.
     */
    fun bindBanner() {
        val isLowMemory = itemView.context.isLowMemory()
        // Declared as TransitionOptions<*, Drawable> so both option types fit the single
        // transition call; low memory means no cross-fade and, below, skipping the memory cache.
        val transitionOptions: TransitionOptions<*, Drawable> =
            if (isLowMemory) GenericTransitionOptions.withNoTransition() else DrawableTransitionOptions.withCrossFade()
        // optionalTransform pairs WebpDrawable with a WebpDrawableTransformation wrapping CenterCrop, so
        // animated sources are handled too. The placeholder is the 8dp-corner drawable.
        Glide.with(itemView.context)
            .load("https://cdn.wallpapers.example/2023-06-13/wpBkE0Ut58-1686628236.jpg")
            .optionalTransform(WebpDrawable::class.java, WebpDrawableTransformation(CenterCrop()))
            .placeholder(R.drawable.img_placeholder_corners_8dp)
            .skipMemoryCache(isLowMemory)
            .transition(
                transitionOptions
            )
            .into(binding.homeBanner)

    }

    companion object StaticBannerHolderFactory {
        fun create(
            parent: ViewGroup,
        ): StaticBannerHolder {
            val binding =
                HomeThemeBannerBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return StaticBannerHolder(binding)
        }
    }
}
