/*
 * Turns AppLovin native ad callbacks into AdListener2 events keyed by the unit id given at
 * construction, and logs each one. On failure, the SDK's own adUnitId argument is ignored in
 * favour of mUnitId. With a null listener only the logging remains, and expiry calls only the base
 * implementation.
 */
package ads.applovin

import listener.AdListener2
import config.store.Logger
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.nativeAds.MaxNativeAdListener
import com.applovin.mediation.nativeAds.MaxNativeAdView

class AppLovinNativeListener(private val mUnitId: String, private val listener: AdListener2?) : MaxNativeAdListener() {

    override fun onNativeAdClicked(nativeAd: MaxAd?) {
        super.onNativeAdClicked(nativeAd)
        Logger.log("applovin clicked $mUnitId")
        listener?.onAdClicked(mUnitId)
    }

    override fun onNativeAdLoadFailed(adUnitId: String?, error: MaxError?) {
        super.onNativeAdLoadFailed(adUnitId, error)
        Logger.log("applovin failed $mUnitId")
        listener?.onAdFailedToLoad(mUnitId)
    }

    override fun onNativeAdLoaded(nativeAdView: MaxNativeAdView?, ad: MaxAd?) {
        super.onNativeAdLoaded(nativeAdView, ad)
        Logger.log("applovin loaded $mUnitId")
        listener?.onAdLoaded(mUnitId)
    }

    override fun onNativeAdExpired(nativeAd: MaxAd?) {
        super.onNativeAdExpired(nativeAd)
    }
}
