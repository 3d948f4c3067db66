package adreward

import ads.AdLoadListener
import app.manager.Analytics

/**
 * Passes a rewarded ad's callbacks on to the listener currently attached; a cached ad handed to
 * a new caller gets that caller's listener through setAdListener.
 */
class RewardAdCallback(
    private var adListener: AdLoadListener?,
    private val analytics: Analytics?
) : AdLoadListener() {

    private var unitId: String? = null

    fun setUnitId(unitId: String) {
        this.unitId = unitId
    }

    fun getAdListener(): AdLoadListener? = adListener

    fun setAdListener(adListener: AdLoadListener?) {
        this.adListener = adListener
    }

    override fun onAdLoaded(unitId: String) {
        adListener?.onAdLoaded(unitId)
    }

    override fun onAdFailedToLoad(unitId: String) {
        adListener?.onAdFailedToLoad(unitId)
    }

    override fun onAdShown(unitId: String) {
        adListener?.onAdShown(unitId)
    }

    override fun onAdClicked(unitId: String) {
        adListener?.onAdClicked(unitId)
    }

    override fun onAdClosed(unitId: String) {
        adListener?.onAdClosed(unitId)
    }

    override fun onAdRewarded(unitId: String) {
        adListener?.onAdRewarded(unitId)
    }
}
