package fill

import ad.mediation.AdOption
import ad.mediation.SlotRepository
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
        return object : AdListener2() {
            override fun onAdLoaded(unitId: String) = markLoaded(unitId)
            override fun onAdFailedToLoad(unitId: String) = markLoaded(unitId)
            override fun onAdShown(unitId: String) = onShown(unitId)
            override fun onAdClicked(unitId: String) = onClicked(unitId)
            override fun onAdClosed(unitId: String) = onClosed(unitId)
        }
    }
}
