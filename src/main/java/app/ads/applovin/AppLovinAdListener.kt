/*
 * Turns AppLovin MAX ad callbacks into calls on an optional AdListener2 and three per-unit
 * lambdas, always passing the unitId given at construction. Load, load failure, click, display and
 * hide events are forwarded. Display failures are only logged.
 */
package app.ads.applovin

import listener.AdListener2
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import config.store.Logger

open class AppLovinAdListener(
    private val unitId: String,
    private val listener: AdListener2?,
    private val onLoaded: (String) -> Unit,
    private val onFailedToLoad: (String) -> Unit,
    private val onClosed: (String) -> Unit
) : MaxAdListener {
    override fun onAdHidden(ad: MaxAd?) {
        listener?.onAdClosed(unitId)
        onClosed.invoke(unitId)
        Logger.log("applovin closed $unitId")
    }

    override fun onAdClicked(ad: MaxAd?) {
        listener?.onAdClicked(unitId)
        Logger.log("applovin clicked $unitId")
    }

    /**
     * Reports the constructor's unitId, not the adUnitId argument.
     */
    override fun onAdLoadFailed(
        adUnitId: String?,
        error: MaxError?
    ) {
        Logger.log("applovin failed $unitId , error : ${error?.message}")
        listener?.onAdFailedToLoad(unitId)
        onFailedToLoad.invoke(unitId)
    }

    override fun onAdDisplayFailed(
        ad: MaxAd?,
        error: MaxError?
    ) {
        Logger.log("applovin onAdDisplayFailed $unitId ${error?.message}")
    }

    override fun onAdDisplayed(ad: MaxAd?) {
        listener?.onAdShown(unitId)
        Logger.log("applovin shown $unitId")
    }

    override fun onAdLoaded(ad: MaxAd?) {
        // The onLoaded lambda runs before the listener hears of the load, so the caller's cache is
        // already filled when onAdLoaded arrives.
        onLoaded.invoke(unitId)
        listener?.onAdLoaded(unitId)
        Logger.log("applovin loaded $unitId")
    }
}
