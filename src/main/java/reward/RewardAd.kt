package reward

import ad.mediation.AdManager
import ad.mediation.AdOption
import ad.mediation.SlotRepository
import android.content.Context
import androidx.lifecycle.LifecycleOwner
import app.ads.AdAdapter
import ads.AdLoadListener
import com.synovik.mediation.base.AdMediationLoader
import com.synovik.mediation.model.SlotUnit

/**
 * Rewarded ad loader: loads a slot's units level by level like the other loaders and shows the
 * first loaded one; the reward reaches the slot's listener through onAdRewarded.
 */
class RewardAd(
    mSlotBox: SlotRepository,
    mAdOption: AdOption
) : AdMediationLoader<AdLoadListener>(mSlotBox, mAdOption) {

    /**
     * Shows the slot's ad to the listener, loading it first when none is ready. Without a listener
     * this only preloads.
     */
    fun show(
        context: Context,
        slotId: String,
        listener: AdLoadListener? = null,
        lifecycleOwner: LifecycleOwner? = null
    ) {
        if (listener == null) {
            load(context, slotId)
            return
        }
        loadAd(context, slotId, ShowOnLoad(context, slotId, listener), lifecycleOwner)
    }

    /**
     * Preloads the slot unless an ad is ready; the slot's listener stays attached.
     */
    fun load(context: Context, slotId: String) {
        if (isAdExists(slotId)) return
        loadAd(context, slotId, null, null)
    }

    /**
     * Shows the ad as soon as the slot reports it loaded, then passes every callback on.
     */
    private inner class ShowOnLoad(
        private val context: Context,
        private val slotId: String,
        private val listener: AdLoadListener
    ) : AdLoadListener() {
        override fun onAdLoaded(unitId: String) {
            findAvailableAd(slotId)?.let { (adapter, unit) ->
                adapter.showRewardedAd(AdManager.activity ?: context, unit.unitId)
            }
            listener.onAdLoaded(unitId)
        }

        override fun onAdFailedToLoad(unitId: String) = listener.onAdFailedToLoad(unitId)
        override fun onAdShown(unitId: String) = listener.onAdShown(unitId)
        override fun onAdClicked(unitId: String) = listener.onAdClicked(unitId)
        override fun onAdClosed(unitId: String) = listener.onAdClosed(unitId)
        override fun onAdRewarded(unitId: String) = listener.onAdRewarded(unitId)
    }

    override fun canLoadUnit(adapter: AdAdapter, unit: SlotUnit): Boolean {
        return adapter.isRewardedLoaded(unit.unitId)
    }

    override fun fetchAd(
        adapter: AdAdapter,
        context: Context,
        slotId: String,
        unit: SlotUnit,
        listener: AdLoadListener
    ) {
        adapter.loadRewardedAd(context, unit.unitId, listener)
    }

    override fun createAdListener(
        markLoaded: (String) -> Unit,
        isTimedOut: () -> Boolean,
        onClosed: (String) -> Unit,
        onClicked: (String) -> Unit,
        onShown: (String) -> Unit,
        onReward: (String) -> Unit
    ): AdLoadListener {
        return object : AdLoadListener() {
            override fun onAdLoaded(unitId: String) = markLoaded(unitId)
            override fun onAdFailedToLoad(unitId: String) = markLoaded(unitId)
            override fun onAdShown(unitId: String) = onShown(unitId)
            override fun onAdClicked(unitId: String) = onClicked(unitId)
            override fun onAdClosed(unitId: String) = onClosed(unitId)
            override fun onAdRewarded(unitId: String) = onReward(unitId)
        }
    }
}
