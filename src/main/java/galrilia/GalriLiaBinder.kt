/*
 * Binds each String item as an image source, which Glide loads into the preview image of a pager
 * item. A loading animation shows until the request ends. convert shows the animation and starts
 * the request. PhotoLoadListener hides it on success or failure and returns false, so Glide still
 * sets the result or error drawable itself.
 */
package galrilia

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.ViewGroup
import app.binding.GalriLiaPagerItemBinding
import com.bumptech.glide.Glide
import com.halokeyboard.led.theme.rgb.R
import com.bralerix.widget.gone
import com.bralerix.widget.visible
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.chad.library.adapter.base.binder.BaseItemBinder
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder

internal class GalriLiaBinder : BaseItemBinder<String, BaseDataBindingHolder<GalriLiaPagerItemBinding>>() {
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseDataBindingHolder<GalriLiaPagerItemBinding> {
        val view =
            GalriLiaPagerItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                .root
        return BaseDataBindingHolder(view)
    }

    override fun convert(
        holder: BaseDataBindingHolder<GalriLiaPagerItemBinding>,
        data: String
    ) {
        val binding = holder.dataBinding
        // A holder without a data binding is left untouched.
        if (binding != null) {
            binding.loadingAnimation.visible()
            // Images are decoded at 400 by 800 pixels and center-cropped. Only the source data is
            // cached on disk, and the placeholder color also serves as the error image.
            Glide.with(context).load(data).centerCrop().diskCacheStrategy(DiskCacheStrategy.DATA).error(R.color.neon_placeholder_color)
                .placeholder(R.color.neon_placeholder_color).listener(PhotoLoadListener(binding))
                .override(400,800).into(binding.previewImage)
        }
    }

    // Hides the progress animation once loading has finished or failed
    internal class PhotoLoadListener(private val binding: GalriLiaPagerItemBinding) :
        RequestListener<Drawable> {
        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Drawable>,
            isFirstResource: Boolean
        ): Boolean {
            binding.loadingAnimation.gone()
            // false lets Glide go on to show the error drawable in the target.
            return false
        }

        override fun onResourceReady(
            resource: Drawable,
            model: Any,
            target: Target<Drawable>?,
            dataSource: com.bumptech.glide.load.DataSource,
            isFirstResource: Boolean
        ): Boolean {
            binding.loadingAnimation.gone()
            // false lets Glide set the loaded drawable on the target as usual.
            return false
        }
    }
}
