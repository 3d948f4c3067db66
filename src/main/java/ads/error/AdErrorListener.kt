package ads.error

import android.content.Context
import ads.AdLoadListener

/**
 * A network's rewarded ads, cached per unit id.
 */
interface AdErrorListener {
    fun loadRewardedAd(context: Context, slotUnitId: String, listener: AdLoadListener)
    fun isRewardedLoaded(slotUnitId: String): Boolean
    fun showRewardedAd(context: Context, slotUnitId: String)
}
