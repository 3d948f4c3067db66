/*
 * Adapts AppLovin MAX rewarded-ad callbacks to an AdLoadListener, tagging every forwarded event
 * with the unit id given at construction and logging most of them. On load it runs onLoaded first,
 * which lets the owner cache the ad, and only then notifies the listener. The listener is
 * optional; with null, only onLoaded and the logging still happen.
 */
package ads.reward

import ads.AdLoadListener
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import config.store.Logger

open class RewardAdListener(
    private val mUnitId: String,
    private val listener: AdLoadListener?,
    private val onLoaded: (String) -> Unit
) : MaxRewardedAdListener {

    override fun onAdLoaded(ad: MaxAd) {
        onLoaded(mUnitId)
        listener?.onAdLoaded(mUnitId)
        Logger.log("applovin loaded $mUnitId")
    }

    override fun onAdDisplayed(ad: MaxAd) {
        listener?.onAdShown(mUnitId)
        Logger.log("applovin shown $mUnitId")
    }

    /**
     * Reports mUnitId rather than the adUnitId argument, and the error message, if any, goes only
     * to the log.
     */
    override fun onAdLoadFailed(adUnitId: String, error: MaxError?) {
        listener?.onAdFailedToLoad(mUnitId)
        Logger.log("applovin failed $mUnitId , error : ${error?.message}")
    }

    /**
     * Display failures reach neither the listener nor the log.
     */
    override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) = Unit

    override fun onAdHidden(ad: MaxAd) {
        listener?.onAdClosed(mUnitId)
        Logger.log("applovin closed $mUnitId")
    }

    override fun onAdClicked(ad: MaxAd) {
        listener?.onAdClicked(mUnitId)
        Logger.log("applovin clicked $mUnitId")
    }

    override fun onRewardedVideoStarted(ad: MaxAd) = Unit

    override fun onRewardedVideoCompleted(ad: MaxAd) = Unit

    override fun onUserRewarded(ad: MaxAd, reward: MaxReward) {
        listener?.onAdRewarded(mUnitId)
    }
}
