/*
 * Loads and shows interstitial ads through the shared mediation loader. load preloads only when no
 * ad is ready, while show always calls loadAd with ShowOnLoad attached. ShowOnLoad shows the first
 * available unit once a load is reported and forwards every callback to the caller's listener. The
 * overrides at the end tell the base loader how to check, fetch and listen for interstitial units.
 */
package fill

import ad.mediation.AdManager
import ad.mediation.AdOption
import ad.mediation.SlotRepository
import android.app.Activity
import android.content.Context
import app.ads.AdAdapter
import com.synovik.mediation.base.AdMediationLoader
import com.synovik.mediation.model.SlotUnit
import listener.AdListener2

/**
 * Interstitial ad loader: loads a slot's units level by level like the other loaders and shows
 * the first loaded one.
 */
class FillAdLoader(
    mSlotBox: SlotRepository,
    mAdOption: AdOption
) : AdMediationLoader<AdListener2>(mSlotBox, mAdOption) {

    /**
     * Preloads the slot unless an ad is ready.
     */
    fun load(context: Context, slotId: String) {
        if (isAdExists(slotId)) return
        loadAd(context, slotId, null, null)
    }

    fun isAdLoaded(slotId: String?): Boolean {
        return isAdExists(slotId)
    }

    /**
     * Shows the slot's ad, loading it first when none is ready; the listener gets the callbacks.
     */
    fun show(activity: Activity, slotId: String, listener: AdListener2?) {
        // Showing happens only in ShowOnLoad.onAdLoaded, so if the load fails nothing is shown
        // from this call.
        loadAd(activity, slotId, ShowOnLoad(activity, slotId, listener), null)
    }

    private inner class ShowOnLoad(
        private val activity: Activity,
        private val slotId: String,
        private val listener: AdListener2?
    ) : AdListener2() {
        override fun onAdLoaded(unitId: String) {
            // The ad is shown through AdManager.activity when that is set, otherwise through the
            // activity passed to show. If findAvailableAd finds nothing, no ad is shown, but the
            // listener still hears of the load.
            findAvailableAd(slotId)?.let { (adapter, unit) ->
                adapter.showAd(AdManager.activity ?: activity, unit.unitId)
            }
            listener?.onAdLoaded(unitId)
        }

        override fun onAdFailedToLoad(unitId: String) {
            listener?.onAdFailedToLoad(unitId)
        }

        override fun onAdShown(unitId: String) {
            listener?.onAdShown(unitId)
        }

        override fun onAdClicked(unitId: String) {
            listener?.onAdClicked(unitId)
        }

        override fun onAdClosed(unitId: String) {
            listener?.onAdClosed(unitId)
        }
    }

    override fun canLoadUnit(adapter: AdAdapter, unit: SlotUnit): Boolean {
        return adapter.isInterstitialLoaded(unit.unitId)
    }

    override fun fetchAd(
        adapter: AdAdapter,
        context: Context,
        slotId: String,
        unit: SlotUnit,
        listener: AdListener2
    ) {
        adapter.loadAd(context, unit.unitId, listener)
    }

    override fun createAdListener(
        markLoaded: (String) -> Unit,
        isTimedOut: () -> Boolean,
        onClosed: (String) -> Unit,
        onClicked: (String) -> Unit,
        onShown: (String) -> Unit,
        onReward: (String) -> Unit
    ): AdListener2 {
        // A failed load is passed to markLoaded just as a successful one is, and isTimedOut and
        // onReward are not used here.
        return object : AdListener2() {
            override fun onAdLoaded(unitId: String) = markLoaded(unitId)
            override fun onAdFailedToLoad(unitId: String) = markLoaded(unitId)
            override fun onAdShown(unitId: String) = onShown(unitId)
            override fun onAdClicked(unitId: String) = onClicked(unitId)
            override fun onAdClosed(unitId: String) = onClosed(unitId)
        }
    }
}
