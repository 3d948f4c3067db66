/*
 * Reports the result of one reward-ad showing to IconChangeViewModel.unlockResultFlow.
 * onAdRewarded records the reward, onAdClosed requests a new ad and emits whether the reward was
 * earned, and onAdFailedToLoad shows a toast and emits false. The context is cast to Activity, and
 * each handler returns early once that activity is finishing.
 */
package ads.ui

import android.app.Activity
import android.content.Context
import android.widget.Toast
import androidx.lifecycle.viewModelScope
import app.manager.AdsManager
import com.halokeyboard.led.theme.rgb.R
import ads.AdLoadListener
import kotlinx.coroutines.launch

class LimitedAdListener(
    private val context: Context,
    private val viewModel: IconChangeViewModel
) : AdLoadListener() {
    /**
     * Set only by onAdRewarded and never reset, so each showing needs a new listener.
     */
    private var rewardEarned: Boolean = false

    override fun onAdClosed(unitId: String) {
        super.onAdClosed(unitId)
        if ((context as Activity).isFinishing) {
            return
        }
        AdsManager.adSdk.rewardAd?.load(context, "apply_reward")
        viewModel.viewModelScope.launch {
            viewModel.unlockResultFlow.emit(isRewardEarned())
        }
    }

    override fun onAdFailedToLoad(unitId: String) {
        super.onAdFailedToLoad(unitId)
        if ((context as Activity).isFinishing) {
            return
        }
        Toast.makeText(context, R.string.load_failed, Toast.LENGTH_SHORT).show()
        viewModel.viewModelScope.launch {
            viewModel.unlockResultFlow.emit(false)
        }
    }

    override fun onAdShown(unitId: String) {
        super.onAdShown(unitId)
        if ((context as Activity).isFinishing) {
            return
        }
        // The next ad is loaded under the shown unit id, while onAdClosed loads it under the fixed
        // name.
        AdsManager.adSdk.rewardAd?.load(context, unitId)
    }

    override fun onAdRewarded(unitId: String) {
        super.onAdRewarded(unitId)
        rewardEarned = true
    }

    fun isRewardEarned(): Boolean = rewardEarned
}
