/*
 * Turns one reward-ad showing into a callback: onUnlock gets true only if onAdRewarded ran before
 * the ad closed or failed to load. A failed load also shows a toast. The context is cast to
 * Activity, and once that activity is finishing, each handler returns early and onUnlock isn't
 * called.
 */
package ads.ui

import android.app.Activity
import android.content.Context
import android.widget.Toast
import app.manager.AdsManager
import com.halokeyboard.led.theme.rgb.R
import ads.AdLoadListener

class RewardAdListener(
    private val context: Context,
    private val onUnlock: (rewardEarned: Boolean) -> Unit
) : AdLoadListener() {

    private var rewardEarned: Boolean = false

    override fun onAdClosed(unitId: String) {
        super.onAdClosed(unitId)
        if ((context as Activity).isFinishing) {
            return
        }
        // The callback runs before the next ad is requested.
        onUnlock.invoke(rewardEarned)
        AdsManager.adSdk.rewardAd?.load(context, "apply_reward")
    }

    override fun onAdFailedToLoad(unitId: String) {
        super.onAdFailedToLoad(unitId)
        if ((context as Activity).isFinishing) {
            return
        }
        Toast.makeText(context, R.string.load_failed, Toast.LENGTH_SHORT).show()
        onUnlock.invoke(rewardEarned)
    }

    override fun onAdShown(unitId: String) {
        super.onAdShown(unitId)
        if ((context as Activity).isFinishing) {
            return
        }
        AdsManager.adSdk.rewardAd?.load(context, unitId)
    }

    override fun onAdRewarded(unitId: String) {
        super.onAdRewarded(unitId)
        rewardEarned = true
    }
}
