/*
 * Loads and hands out native and banner ads for slots, choosing the adapter call by each slot
 * unit's adtype string, "NATIVE" or "BANNER". loadNativeOrBannerAd stores the requested banner
 * size per slot, and fetchAd reads it back, so the size must be stored before loading starts.
 * getAdForSlot later returns a ready ad through a SlotAdCallback.
 */
package app.ads.loader

import listener.AdListener2
import ad.mediation.AdManager
import ad.mediation.AdOption
import ad.mediation.SlotRepository
import ads.banner.BannerSize
import config.store.Logger
import android.content.Context
import androidx.lifecycle.LifecycleOwner
import app.ads.AdAdapter
import com.synovik.mediation.base.AdMediationLoader
import com.synovik.mediation.model.SlotUnit

class NativeBannerLoader(
    mSlotBox: SlotRepository,
    mAdOption: AdOption
) : AdMediationLoader<AdListener2>(mSlotBox, mAdOption) {

    /**
     * Holds the banner size last requested for each slot id, and a later request for the same slot
     * overwrites it.
     */
    private val bannerSizes = HashMap<String, BannerSize>(4)

    fun getAdForSlot(slotId: String?, callback: SlotAdCallback) {
        // A null result from findAvailableAd ends here with onLoadFailed, so the callback gets one
        // call on every path.
        val (adapter, slot) = findAvailableAd(slotId) ?: run {
            callback.onLoadFailed()
            return
        }
        // Native units are returned through getNativeAd and banner units through getAd, and an
        // unknown adtype counts as a failure.
        when (slot.adtype) {
            "NATIVE" -> callback.onNativeLoaded(adapter.getNativeAd(slot.unitId))
            "BANNER" -> callback.onBannerLoaded(adapter.getAd(slot.unitId))
            else -> callback.onLoadFailed()
        }
    }

    fun loadNativeOrBannerAd(
        context: Context,
        slotId: String,
        bannerSize: BannerSize,
        adListener: AdListener2? = null,
        lifecycleOwner: LifecycleOwner? = null,
    ) {
        Logger.log("sdk loadNativeOrBannerAD $slotId")
        // This is stored before loadAd so that fetchAd can pick up the size for banner units of
        // this slot.
        bannerSizes[slotId] = bannerSize
        // AdManager.activity is used instead of the given context whenever it is non-null.
        loadAd(AdManager.activity ?: context, slotId, adListener, lifecycleOwner)
    }

    fun hasLoadedAd(slotId: String?): Boolean = isAdExists(slotId)

    /**
     * Returns true only when the adapter reports the unit ready, using isLoaded for native units
     * and isReady2 for banner units; any other adtype gives false.
     */
    override fun canLoadUnit(adapter: AdAdapter, slotUnit: SlotUnit): Boolean {
        return (slotUnit.adtype == "NATIVE" && adapter.isLoaded(slotUnit.unitId)) ||
                (slotUnit.adtype == "BANNER" && adapter.isReady2(slotUnit.unitId))
    }

    override fun fetchAd(
        adapter: AdAdapter,
        context: Context,
        slotId: String,
        slotUnit: SlotUnit,
        adListener: AdListener2,
    ) {
        when (slotUnit.adtype) {
            "NATIVE" -> {
                Logger.log("real fetch %s %s".format(slotUnit.unitId, slotUnit.adtype))
                adapter.loadNativeAd(context, slotUnit.unitId, adListener)
            }
            "BANNER" -> {
                Logger.log("real fetch %s %s".format(slotUnit.unitId, slotUnit.adtype))
                // Falls back to BannerSize.Small when no size was stored for this slot.
                val size = bannerSizes[slotId] ?: BannerSize.Small
                adapter.loadAd(context, slotUnit.unitId, size, adListener)
            }
            else -> Logger.log("can't fetch %s %s".format(slotUnit.unitId, slotUnit.adtype))
        }
    }

    override fun createAdListener(
        resultReceived: (unit: String) -> Unit,
        isLimitedTimeCame: () -> Boolean,
        onAdClosed: (unit: String) -> Unit,
        onAdClicked: (unit: String) -> Unit,
        onShown: (unit: String) -> Unit,
        onReward: (unit: String) -> Unit,
    ): AdListener2 {
        // Clicks, closes and shows are only forwarded once the limited time has come.
        return object : AdListener2() {
            override fun onAdClicked(unitId: String) {
                if (isLimitedTimeCame()) {
                    onAdClicked(unitId)
                }
            }

            override fun onAdClosed(unitId: String) {
                if (isLimitedTimeCame()) {
                    onAdClosed(unitId)
                }
            }

            override fun onAdShown(unitId: String) {
                if (isLimitedTimeCame()) {
                    onShown(unitId)
                }
            }

            /**
             * A load and a failed load both report the unit through resultReceived, without the
             * limited-time check.
             */
            override fun onAdLoaded(unitId: String) = resultReceived(unitId)
            override fun onAdFailedToLoad(unitId: String) = resultReceived(unitId)
        }
    }
}
