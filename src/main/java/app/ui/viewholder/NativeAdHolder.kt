/*
 * Hosts a native ad slot in a list. The factory inflates the card layout, and the ad itself is
 * placed by UnlockNativeAdViewModel when bindNativeAd hands it the card view as its container.
 */
package app.ui.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import ads.ui.UnlockNativeAdViewModel
import app.binding.HomeNativeAdBinding

class NativeAdHolder(private val binding: HomeNativeAdBinding) : RecyclerView.ViewHolder(binding.root) {
    /**
     * Each bind calls loadAd again with this holder's cardView as the container.
     */
    fun bindNativeAd(nativeAdViewModel: UnlockNativeAdViewModel) {
        val view = binding.cardView
        nativeAdViewModel.apply {
            loadAd(view)
        }
    }

    companion object NativeAdHolderFactory {
        fun create(parent: ViewGroup): NativeAdHolder {
            val binding = HomeNativeAdBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return NativeAdHolder(binding)
        }
    }

}
