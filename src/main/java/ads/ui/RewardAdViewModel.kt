package ads.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.keyboard.util.ActivityTracker
import app.manager.AdsManager
import ads.listener.WeakInterstitialListener
import ads.AdLoadListener
import store.products.Subscribes

/**
 * The streams are fed from the fields they are assigned from: rewardEarned reads mutableAdLoading,
 * rewardClosed reads mutableRewardClosed, adLoading reads mutableRewardEarned.
 */
class RewardAdViewModel : ViewModel() {


    private val mutableAdLoading = MutableLiveData<Boolean>()

    val rewardEarned: LiveData<Boolean> = mutableAdLoading

    private val mutableRewardEarned = MutableLiveData<Boolean>()

    val adLoading: LiveData<Boolean> = mutableRewardEarned

    private val mutableRewardClosed = MutableLiveData<Boolean>()

    val rewardClosed: LiveData<Boolean> = mutableRewardClosed

    private val mutableRewardFailed = MutableLiveData<Boolean>()

    private val rewardFailed: LiveData<Boolean> = mutableRewardFailed

    private val rewardAdListener: AdLoadListener = object : AdLoadListener() {
        // True from onAdShown until onAdClosed. onAdRewarded branches on it.
        private var adShown = false

        override fun onAdRewarded(unitId: String) {
            super.onAdRewarded(unitId)
            if (adShown) {
                // reset first so observers receive a fresh true value
                mutableAdLoading.value = false
                mutableAdLoading.value = true
            } else {
                mutableRewardFailed.value = true
            }
            // Every reward starts the next load.
            loadRewardAd()
        }

        override fun onAdFailedToLoad(unitId: String) {
            super.onAdFailedToLoad(unitId)
            // Observers of adLoading get true, then it settles on false.
            mutableRewardEarned.value = true
            mutableRewardEarned.value = false
            mutableRewardClosed.value = false
        }

        override fun onAdClosed(unitId: String) {
            super.onAdClosed(unitId)
            adShown = false
            ActivityTracker.getBottomActivity()?.let { activity ->
                AdsManager.adSdk.rewardAd?.load(activity, "apply_reward")
            }
            mutableRewardClosed.value = false
        }

        override fun onAdShown(unitId: String) {
            super.onAdShown(unitId)
            adShown = true
        }
    }

    fun showRewardAd(lifecycleOwner: LifecycleOwner) {
        // Subscribed users get no ad and no rewardClosed change.
        if (!Subscribes.getSubscribed()) {
            ActivityTracker.getBottomActivity()?.let { activity ->
                mutableRewardClosed.value = true
                AdsManager.adSdk.rewardAd?.show(
                    activity, "apply_reward",
                    WeakInterstitialListener(rewardAdListener),
                    lifecycleOwner
                )
            }
        }
    }

    fun loadRewardAd() {
        ActivityTracker.getBottomActivity()?.let { activity ->
            AdsManager.adSdk.rewardAd?.load(activity, "apply_reward")
        }
    }

}
