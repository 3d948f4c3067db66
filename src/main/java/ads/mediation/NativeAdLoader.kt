/*
 * Loads and shows native ads through the mediation base loader, working per slot and per slot unit
 * with network adapters. Callers start with loadNativeAd, which records the requested placement
 * for the slot so that fetchAd can later pass it to the adapter. Once an ad is ready,
 * findAdForSlot pulls it out and showAd gives it to the first ad unit that accepts it and has a
 * matching view binder. The listener built in createAdListener treats a load success and a load
 * failure alike as a result, and forwards close, click and show events only while its time check
 * returns true.
 */
package ads.mediation

import ad.mediation.AdManager
import ad.mediation.AdOption
import ad.mediation.SlotRepository
import android.content.Context
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import app.ads.AdAdapter
import listener.AdListener2
import com.synovik.mediation.base.AdMediationLoader
import com.synovik.mediation.model.SlotUnit
import config.store.Logger

class NativeAdLoader(
    mSlotBox: SlotRepository,
    mAdOption: AdOption
) : AdMediationLoader<AdListener2>(mSlotBox, mAdOption) {

    /**
     * Placement per slot from the most recent loadNativeAd call; fetchAd uses "left_top" for any
     * slot with no entry.
     */
    private val adPlacements = HashMap<String, String>(4)

    fun findAdForSlot(slotId: String?): AdWrapper<*>? {
        // Returns null when the base loader has nothing available for the slot; otherwise the
        // pair's first element is asked for the ad stored under the second element's unit id.
        val pair = findAvailableAd(slotId) ?: return null
        return pair.first.getNativeAd(pair.second.unitId)
    }

    fun isAdLoaded(slotId: String?): Boolean {
        return isAdExists(slotId)
    }

    fun showAdWithFallback(
        context: Context,
        slotId: String,
        callBack: AdListener2?,
        adPlacement: String
    ) {
        loadNativeAd(context, slotId, callBack, adPlacement)
    }

    fun loadNativeAd(
        context: Context,
        slotId: String,
        adListener: AdListener2? = null,
        adPlacement: String = "left_top",

        lifecycleOwner: LifecycleOwner? = null
    ) {
        Logger.log("sdk loadNativeAd $slotId")
        // Recorded before loadAd because fetchAd only receives the slot id and looks the placement
        // up here; a repeat call for the same slot overwrites the earlier placement.
        adPlacements[slotId] = adPlacement
        val activity = AdManager.activity
        // Prefer the current activity as the loading context when there is one
        loadAd(activity ?: context, slotId, adListener, lifecycleOwner)
    }

    fun showAd(context: Context, admNativeAD: AdWrapper<*>, parent: ViewGroup, binders: List<NativeViewBinder>?) {

        // Returns without showing anything when there are no slots, no binders (null or empty
        // list) or ads are blocked.
        if (!slotBox.hasSlots() || binders.isNullOrEmpty() || adOption.isAdBlocked()) {
            return
        }
        val adUnits = adOption.getAdUnits() ?: return
        // Units are tried in order and only the first that both validates the ad and finds a
        // binder shows it; for example, with binders for sources A and B and a unit that supports
        // only B, the B binder is used and the loop stops.
        for (i in adUnits) {
            if (i.isValid(admNativeAD)) {
                val binder = binders.firstOrNull {
                    i.isSlotSupported(it.adSource)
                } ?: continue
                i.showAd(
                    context,
                    admNativeAD,
                    parent,
                    binder
                )
                break
            }
        }
    }

    override fun createAdListener(
        resultReceived: ((String) -> Unit),
        isLimitedTimeCame: (() -> Boolean),
        onAdClosed: ((String) -> Unit),
        onAdClicked: ((String) -> Unit),
        onShown: ((String) -> Unit),
        onReward: ((String) -> Unit)
    ): AdListener2 {
        return object : AdListener2() {
            /**
             * Close, click and show events are dropped while isLimitedTimeCame returns false.
             */
            override fun onAdClosed(unitId: String) {
                if (!isLimitedTimeCame()) return
                onAdClosed.invoke(unitId)
            }

            override fun onAdClicked(unitId: String) {
                if (!isLimitedTimeCame()) return
                onAdClicked.invoke(unitId)
            }

            override fun onAdShown(unitId: String) {
                if (!isLimitedTimeCame()) return
                onShown.invoke(unitId)
            }

            /**
             * Success and failure both call resultReceived with the unit id, so the base loader
             * gets a result for the unit either way.
             */
            override fun onAdLoaded(unitId: String) {
                resultReceived.invoke(unitId)
            }

            override fun onAdFailedToLoad(unitId: String) {
                resultReceived.invoke(unitId)
            }
        }
    }

    /**
     * The unit counts as loadable here only when the adapter reports an ad already loaded for its
     * unit id.
     */
    override fun canLoadUnit(adapter: AdAdapter, slotUnit: SlotUnit): Boolean {
        return adapter.isLoaded(slotUnit.unitId)
    }

    override fun fetchAd(
        adapter: AdAdapter,
        context: Context,
        slotId: String,
        slotUnit: SlotUnit,
        adListener: AdListener2
    ) {
        // The adapter gets the slot's recorded placement, or "left_top" if none was recorded.
        adapter.loadNativeAd(
            context,
            slotUnit.unitId,
            adListener,
            adPlacements[slotId] ?: "left_top"
        )
    }
}
