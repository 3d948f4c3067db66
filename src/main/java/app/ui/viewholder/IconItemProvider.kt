/*
 * Binds IconBean items to rounded icon thumbnails for a BaseItemBinder-based adapter.
 * onCreateViewHolder inflates an IconsItemBinding for each row. convert loads the chosen image URL
 * into that row's icon view with Glide and lightens the load when the device reports low memory.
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
import com.icon.model.model.IconBean
import com.bralerix.application.AppContextHolder
import app.binding.IconsItemBinding
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import app.glide.resource.isLowMemory
import jp.wasabeef.glide.transformations.RoundedCornersTransformation
import config.store.DimenUtils

class IconItemProvider : BaseItemBinder<IconBean, BaseDataBindingHolder<IconsItemBinding>>() {
    override fun convert(holder: BaseDataBindingHolder<IconsItemBinding>, data: IconBean) {
        // When isLowMemory is true, the load skips the memory cache and uses no transition;
        // otherwise the image cross-fades in.
        val classicThumb = context.isLowMemory()
        val transitionOptions: TransitionOptions<*, Drawable> = if (classicThumb) {
            GenericTransitionOptions.withNoTransition()
        } else {
            DrawableTransitionOptions.withCrossFade()
        }

        // Prefers content's imageUrl and falls back to thumbUrl, so a null content and a null
        // imageUrl both pick thumbUrl.
        val url = data.content?.imageUrl ?: data.thumbUrl
        // A null or blank URL returns before any Glide call, so the row's image view is not
        // touched.
        if (url.isNullOrBlank()) return
        // If the holder exposes no binding, nothing is loaded.
        val binding = holder.dataBinding ?: return
        // The 14 dp placeholder shows while loading. Corners are rounded with a 14 dp radius
        // converted to pixels by DimenUtils.dp2px, with zero margin.
        Glide.with(context)
            .load(url)
            .placeholder(R.drawable.img_placeholder_corners_14dp)
            .skipMemoryCache(classicThumb)
            .transition(transitionOptions)
            .transform(
                RoundedCornersTransformation(
                    DimenUtils.dp2px(AppContextHolder.getInstance().context, 14f), 0
                )
            )
            .into(binding.icon)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseDataBindingHolder<IconsItemBinding> {
        val item = IconsItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        // Only the root view is handed to the holder; convert reads the binding back through
        // holder.dataBinding.
        return BaseDataBindingHolder(item.root)
    }
}
