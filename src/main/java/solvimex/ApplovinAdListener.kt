/*
 * Adapts AppLovin MAX banner callbacks to an AdListener2, logging each forwarded event and always
 * reporting the unit id given at construction. The expand, collapse, hide and display-failure
 * callbacks do nothing.
 */
package solvimex

import listener.AdListener2
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import config.store.Logger

open class ApplovinAdListener(
    private val mUnitId: String,
    private val adListener: AdListener2?,
    private val onLoaded: (String) -> Unit
) : MaxAdViewAdListener {

    override fun onAdExpanded(ad: MaxAd?) {
    }

    override fun onAdCollapsed(ad: MaxAd?) {
    }

    override fun onAdLoaded(ad: MaxAd?) {
        // onLoaded runs before the listener is told, so a caller that caches the view on load
        // already finds it there when onAdLoaded arrives.
        onLoaded(mUnitId)
        Logger.instance.log("applovin loaded $mUnitId")
        adListener?.onAdLoaded(mUnitId)
    }

    override fun onAdDisplayed(ad: MaxAd?) {
        Logger.instance.log("applovin shown $mUnitId")
        adListener?.onAdShown(mUnitId)
    }

    override fun onAdHidden(ad: MaxAd?) {
    }

    override fun onAdClicked(ad: MaxAd?) {
        Logger.instance.log("applovin clicked $mUnitId")
        adListener?.onAdClicked(mUnitId)
    }

    override fun onAdLoadFailed(adUnitId: String?, error: MaxError?) {
        Logger.instance.log("applovin failed $mUnitId , error : ${error?.message}")
        adListener?.onAdFailedToLoad(mUnitId)
    }

    override fun onAdDisplayFailed(ad: MaxAd?, error: MaxError?) {
    }
}
