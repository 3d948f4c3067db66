package ads

import android.app.Activity
import app.manager.AdsManager

/**
 * A rewarded ad that unlocks one item: the reward, or a failed load, is reported to the
 * AdResultListener with that item.
 */
class RewardedAd(private val slotId: String) {

    interface AdResultListener {
        fun onAdRewarded(data: Any?): Boolean

        fun onAdLoadFailed(data: Any?): Boolean
    }

    fun show(activity: Activity, data: Any?, listener: AdResultListener) {
        AdsManager.adSdk.rewardAd?.show(activity, slotId, object : AdLoadListener() {
            override fun onAdRewarded(unitId: String) {
                listener.onAdRewarded(data)
            }

            override fun onAdFailedToLoad(unitId: String) {
                listener.onAdLoadFailed(data)
            }
        })
    }
}
