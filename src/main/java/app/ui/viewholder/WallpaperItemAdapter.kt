/*
 * Item binder that shows a wallpaper thumbnail in a list row. onCreateViewHolder inflates the row
 * and wraps its root. convert loads thumbUrl through Glide into previewImage with a center crop
 * and rounded corners, or clears the view when there is no URL. The low-memory check runs on every
 * convert, so the transition and memory-cache choices follow the device state at bind time.
 */
package app.ui.viewholder

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.ViewGroup
import app.binding.GravityWallpaperItemBinding
import app.glide.resource.isLowMemory
import com.chad.library.adapter.base.binder.BaseItemBinder
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.GenericTransitionOptions
import com.bumptech.glide.Glide
import com.bumptech.glide.TransitionOptions
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.halokeyboard.led.theme.rgb.R
import com.bralerix.application.AppContextHolder
import com.bralerix.model.Wallpaper
import config.store.DimenUtils
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import jp.wasabeef.glide.transformations.RoundedCornersTransformation

class WallpaperItemAdapter : BaseItemBinder<Wallpaper, BaseDataBindingHolder<GravityWallpaperItemBinding>>() {
    override fun convert(holder: BaseDataBindingHolder<GravityWallpaperItemBinding>, data: Wallpaper) {
        // context here is the binder's own context; this one flag picks both the transition and
        // whether the memory cache is skipped.
        val isLowMemory = context.isLowMemory()
        val transitionOption: TransitionOptions<*, Drawable> =
            if (isLowMemory) GenericTransitionOptions.withNoTransition() else DrawableTransitionOptions.withCrossFade()
        // If the holder has no data binding, nothing is loaded or cleared.
        holder.dataBinding?.apply {
            // A null thumbUrl clears previewImage instead, cancelling any pending request so a
            // recycled row does not keep the previous wallpaper.
            data.thumbUrl?.let {
                // The same placeholder drawable goes to both placeholder and error. After CenterCrop,
                // corners are rounded by 14dp, e.g. 42px at density 3.0.
                Glide.with(context).load(it)
                    .placeholder(R.drawable.img_placeholder_corners_14dp)
                    .error(R.drawable.img_placeholder_corners_14dp)
                    .skipMemoryCache(isLowMemory)
                    .transform(
                        CenterCrop(),
                        RoundedCornersTransformation(
                            DimenUtils.dp2px(AppContextHolder.getInstance().getContext(), 14f),
                            0
                        )
                    )
                    .transition(transitionOption)
                    .into(previewImage)
            } ?: Glide.with(context).clear(previewImage)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseDataBindingHolder<GravityWallpaperItemBinding> {
        val context = parent.context
        val binding = GravityWallpaperItemBinding.inflate(
            LayoutInflater.from(context),
            parent,
            false
        )
        return BaseDataBindingHolder<GravityWallpaperItemBinding>(binding.root)
    }
}
