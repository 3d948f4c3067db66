/*
 * Hosts a native ad in a list row. Factory.create inflates AdFrameLayoutBinding, and bind hands
 * the item's ad to the supplied UnlockNativeAdViewModel, which renders it into the binding's
 * cardView.
 */
package app.ui.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import ads.ui.UnlockNativeAdViewModel
import com.bralerix.model.NativeAdItem
import app.binding.AdFrameLayoutBinding
import ads.mediation.AdWrapper

/**
 * Row that hosts a native ad inside cardView.
 */
class NativeAdViewHolder (private val binding: AdFrameLayoutBinding) : RecyclerView.ViewHolder(binding.root) {


    /**
     * A null adItem shows nothing. Any exception raised while showing the ad is caught and
     * ignored, which leaves the card as it was.
     */
    fun bind(
        nativeAdViewModel: UnlockNativeAdViewModel, nativeAdItem: NativeAdItem
    ) {
        (nativeAdItem.adItem as AdWrapper<Any>?)?.let {
            try {
                nativeAdViewModel.showNativeAd(it, binding.cardView)
            }catch (e: Exception){}
        }
    }

    companion object Factory {
        fun create(parent: ViewGroup): NativeAdViewHolder {
            val binding = AdFrameLayoutBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            return NativeAdViewHolder(binding)
        }
    }
}
