/*
 * Loads and shows banner ads on top of the generic mediation loader, using the slot repository and
 * ad options it is constructed with. The overrides decide which adapter units may load, request
 * each banner at a size looked up per slot, and wrap the mediation callbacks in an AdListener2.
 * Showing is a separate step: showBanner takes an already-loaded holder and hands it to an ad unit
 * that recognises it.
 */
package ads.banner

import android.content.Context
import android.view.ViewGroup

import ad.mediation.AdOption
import ad.mediation.SlotRepository
import app.ads.AdAdapter
import listener.AdListener2

import com.synovik.mediation.base.AdMediationLoader
import com.synovik.mediation.model.SlotUnit

@Suppress("NAME_SHADOWING")
class BannerAdLoader(mSlotBox: SlotRepository, mAdOption: AdOption) : AdMediationLoader<AdListener2>(mSlotBox, mAdOption) {
    private val bannerSizeMap = HashMap<String, BannerSize>(4)

    /**
     * Does nothing when there are no slots, the holder is empty or ads are blocked. Otherwise only
     * the first unit whose matches accepts the holder renders it into parent, and the return stops
     * the loop. A null unit list shows nothing.
     */
    fun showBanner(context: Context, admBannerAD: AdHolder<*>, parent: ViewGroup) {
        if (slotBox.hasSlots()) {
            if (admBannerAD.value == null) {
                return
            }

            if (adOption.isAdBlocked()) {
                return
            }

            adOption.getAdUnits()?.forEach {
                if (it.matches(admBannerAD)) {
                    it.showAd(context, admBannerAD, parent)
                    return
                }
            }
        }
    }

    override fun createAdListener(
        resultReceived: (slotId: String) -> Unit,
        isLimitedTimeCame: () -> Boolean,
        onAdClosed: (slotId: String) -> Unit,
        onAdClicked: (slotId: String) -> Unit,
        onShown: (slotId: String) -> Unit,
        onReward: (slotId: String) -> Unit,
    ): AdListener2 {
        // Clicks, closes and impressions are only forwarded once the limited time has come
        return object : AdListener2() {
            override fun onAdClicked(slotId: String) {
                if (!isLimitedTimeCame()) {
                    return
                }

                onAdClicked.invoke(slotId)
            }

            override fun onAdClosed(slotId: String) {
                if (!isLimitedTimeCame()) {
                    return
                }

                onAdClosed.invoke(slotId)
            }

            override fun onAdLoaded(slotId: String) {
                resultReceived(slotId)
            }

            /**
             * A failed load reports through the same resultReceived callback as a successful one,
             * so the caller hears that a result came either way.
             */
            override fun onAdFailedToLoad(slotId: String) {
                resultReceived(slotId)
            }

            override fun onAdShown(slotId: String) {
                if (!isLimitedTimeCame()) {
                    return
                }

                onShown(slotId)
            }
        }
    }

    /**
     * A unit is eligible only when this adapter supports its unitId.
     */
    override fun canLoadUnit(adapter: AdAdapter, slotUnit: SlotUnit): Boolean {
        return adapter.isSlotSupported(slotUnit.unitId)
    }

    override fun fetchAd(
        adapter: AdAdapter,
        context: Context,
        slotId: String,
        slotUnit: SlotUnit,
        adListener: AdListener2
    ) {
        val unitId = slotUnit.unitId
        // A slot with no stored size falls back to Small, so an empty map requests small banners
        // for every slot.
        val bannerSize = bannerSizeMap[slotId] ?: BannerSize.Small
        adapter.loadAd(context, unitId, bannerSize, adListener)
    }
}
