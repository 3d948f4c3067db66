/*
 * Contract for one banner network: loads are requested at a BannerSize and report through an
 * AdListener2. Loaded ads travel as AdHolder values, which the adapter must match before showing
 * them.
 */
package ads.banner

import android.content.Context
import android.view.ViewGroup

import listener.AdListener2

interface BannerAdapter {
    fun loadAd(
        context: Context,
        adUnitId: String,
        bannerSize: BannerSize,
        adListener: AdListener2
    )

    fun getAd(slotId: String): AdHolder<*>?
    fun showAd(context: Context, adm: AdHolder<*>, parent: ViewGroup)
    fun isReady2(slotId: String): Boolean
    fun matches(adm: AdHolder<*>): Boolean
}
