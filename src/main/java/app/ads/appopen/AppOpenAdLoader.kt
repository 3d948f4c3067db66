/*
 * Loads and shows app open ads through the mediation flow inherited from AdMediationLoader. As
 * hooks for that base class, canLoadUnit accepts a unit only when the adapter supports its unit
 * id, and fetchAd passes that id and a listener built by createAdListener to the adapter's load.
 * That listener reports both load success and load failure through resultReceived. It forwards
 * close, click and show events only while isLimitedTimeCame returns true. showAppOpenAd takes its
 * adapter and unit from findAvailableAd and shows on AdManager.activity when that is set.
 */
package app.ads.appopen

import android.app.Activity
import android.content.Context
import androidx.lifecycle.LifecycleOwner
import app.ads.AdAdapter
import ad.mediation.AdManager
import ad.mediation.AdOption
import ad.mediation.SlotRepository
import listener.AdListener2
import com.synovik.mediation.base.AdMediationLoader
import com.synovik.mediation.model.SlotUnit
import config.store.Logger

/**
 * App open ad loader
 */
class AppOpenAdLoader constructor(
    mSlotBox: SlotRepository,
    mAdOption: AdOption
) : AdMediationLoader<AdListener2>(mSlotBox, mAdOption) {

    fun loadAppOpenAd(
        context: Context,
        slotId: String,
        adListener: AdListener2?,
        owner: LifecycleOwner?,
    ) {
        Logger.log("sdk loadAppOpenAd $slotId")
        // The application context replaces the caller's context, so an Activity passed in here is
        // not the context that reaches loadAd.
        val context = context.applicationContext
        loadAd(context, slotId, adListener, owner)
    }

    fun showAppOpenAd(activity: Activity, slotId: String) {
        // Nothing is shown when findAvailableAd yields no adapter and unit for the slot.
        val (adapter, unit) = findAvailableAd(slotId) ?: return
        // A non-null AdManager.activity takes priority over the activity passed in; the argument
        // is only a fallback.
        val showActivity = AdManager.activity ?: activity
        adapter.show(showActivity, unit.unitId)
    }

    fun hasLoadedAd(slotId: String?): Boolean {
        // Delegates entirely to the inherited isAdExists, which also receives a null slotId
        // unchanged.
        return isAdExists(slotId)
    }

    override fun createAdListener(
        resultReceived: (slotId: String) -> Unit,
        isLimitedTimeCame: () -> Boolean,
        onAdClosed: (String) -> Unit,
        onAdClicked: (String) -> Unit,
        onShown: (String) -> Unit,
        onReward: (String) -> Unit,
    ): AdListener2 {
        // The listener is built without onReward, so a reward event has no path through this
        // loader's listener.
        return AppOpenAdListener(
            resultReceived = resultReceived,
            isLimitedTimeCame = isLimitedTimeCame,
            closedCallback = onAdClosed,
            clickedCallback = onAdClicked,
            shownCallback = onShown,
        )
    }

    override fun canLoadUnit(adapter: AdAdapter, slotUnit: SlotUnit): Boolean {
        return adapter.isSlotSupported(slotUnit.unitId)
    }

    override fun fetchAd(
        adapter: AdAdapter,
        context: Context,
        slotId: String,
        slotUnit: SlotUnit,
        adListener: AdListener2,
    ) {
        adapter.load(context, slotUnit.unitId, adListener)
    }

    /**
     * AppOpenAdLoader listener handle callback
     */
    class AppOpenAdListener(
        private val resultReceived: (slotId: String) -> Unit,
        private val isLimitedTimeCame: () -> Boolean,
        private val closedCallback: (String) -> Unit,
        private val clickedCallback: (String) -> Unit,
        private val shownCallback: (String) -> Unit,
    ) : AdListener2() {
        /**
         * A failed load and a successful load both end in resultReceived with the same slot id, so
         * the receiver sees only that loading finished, not how.
         */
        override fun onAdFailedToLoad(slotId: String) {
            Logger.log("AppOpenLoader onAdFailedToLoad")
            resultReceived(slotId)
        }

        override fun onAdLoaded(slotId: String) {
            Logger.log("AppOpenLoader onAdLoaded")
            resultReceived(slotId)
        }

        override fun onAdClosed(slotId: String) {
            // While isLimitedTimeCame returns false, the close event is dropped and is not queued
            // for later.
            if (!isLimitedTimeCame()) return
            closedCallback(slotId)
        }

        override fun onAdClicked(slotId: String) {
            if (!isLimitedTimeCame()) return
            clickedCallback(slotId)
        }

        override fun onAdShown(slotId: String) {
            if (!isLimitedTimeCame()) return
            shownCallback(slotId)
        }
    }
}
