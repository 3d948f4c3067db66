/*
 * Holds one guide page image and loads its resource through Glide. It adapts caching and
 * transitions to the device's memory state. Its companion factory inflates the binding that the
 * pager adapter uses to create holders.
 */
package phoneshow.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import app.binding.ItemPhoneGuideBinding
import app.glide.resource.isLowMemory

import com.bumptech.glide.GenericTransitionOptions
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions

class PhoneGuideViewHolder (
    private val binding: ItemPhoneGuideBinding
) : RecyclerView.ViewHolder(binding.root) {

    fun bind(item: GuideItem) {
        val context = itemView.context
        // On low memory the image skips Glide's memory cache and appears without a cross-fade.
        // Otherwise it is cached normally and fades in.
        val isLowMem = context.isLowMemory()
        Glide.with(context)
            .load(item.resId)
            .skipMemoryCache(isLowMem)
            .transition(
                if (isLowMem) GenericTransitionOptions.withNoTransition()
                else DrawableTransitionOptions.withCrossFade()
            )
            .into(binding.image)
    }

    companion object Factory {
        /**
         * Inflates without attaching to the parent, because the RecyclerView attaches the holder's
         * root itself.
         */
        fun createViewHolder(parent: ViewGroup): PhoneGuideViewHolder {
            val binding = ItemPhoneGuideBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            return PhoneGuideViewHolder(binding)
        }
    }
}
