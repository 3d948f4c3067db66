/*
 * Loads and caches AdMob interstitials by unit id and relays their events to callers, through one
 * AdEventBridge per unit. If an ad is already cached, loadAd points that unit's bridge at the new
 * listener and reports onAdLoaded at once. Otherwise it builds a request, stores a fresh bridge
 * and starts the load. showAd takes the ad out of the cache, so isLoaded turns false and the next
 * loadAd fetches again. The tracker is read when a bridge is made and each time a loaded ad
 * reports revenue.
 */
package ads.interstitial

import android.app.Activity
import android.content.Context
import android.os.Bundle
import ads.admob.AdRequestBuilderAction
import ads.admob.AdRequestConfigAction
import adevents.AdEventBridge
import app.manager.Analytics
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import listener.AdListener2
import java.util.concurrent.ConcurrentHashMap

/**
 * AdMob interstitials, one cached ad per unit id, in the form of the rewarded cache.
 */
class InterstitialProvider(
    private val configurator: AdRequestConfigAction?,
    private val fallbackConfigurator: AdRequestBuilderAction?
) {
    private val loadedAds = ConcurrentHashMap<String, InterstitialAd>(4)
    private val bridges = ConcurrentHashMap<String, AdEventBridge>(4)
    private var tracker: Analytics? = null

    fun loadAd(context: Context, unitId: String, listener: AdListener2) {
        // A blank unit id returns without any callback reaching the listener.
        if (unitId.isBlank()) return
        if (isLoaded(unitId)) {
            bridges[unitId]?.updateListener(listener)
            listener.onAdLoaded(unitId)
            return
        }
        val builder = AdRequest.Builder()
        fallbackConfigurator?.applyExtras(builder)
        configurator?.applyTestDevices(builder)
        val bridge = AdEventBridge(unitId, listener, tracker)
        // Replaces any earlier bridge for this unit. The load callbacks below capture this bridge,
        // so an older pending load still reports to the listener held in its own bridge.
        bridges[unitId] = bridge
        InterstitialAd.load(context, unitId, builder.build(), object : InterstitialAdLoadCallback() {
            override fun onAdLoaded(interstitialAd: InterstitialAd) {
                interstitialAd.setOnPaidEventListener { adValue ->
                    tracker?.logEvent(unitId, "ad_revenue", Bundle().apply {
                        putString("AD_PLATFORM", "AdMob")
                        putString("CURRENCY_CODE", adValue.currencyCode)
                        // valueMicros counts millionths of the currency unit, so 2500 becomes
                        // 0.0025.
                        putDouble("REVENUE", adValue.valueMicros / 1000000.0)
                        putString("UNIT_ID", unitId)
                        putString("NETWORK_NAME", interstitialAd.responseInfo.mediationAdapterClassName)
                        putString("AD_TYPE", "INTERSTITIAL")
                    })
                }
                interstitialAd.fullScreenContentCallback = object : FullScreenContentCallback() {
                    override fun onAdShowedFullScreenContent() {
                        bridge.onAdShown(unitId)
                    }

                    override fun onAdDismissedFullScreenContent() {
                        bridge.onAdClosed(unitId)
                    }

                    // A failed show is passed on as a close, so the listener's close handling runs
                    // either way.
                    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                        bridge.onAdClosed(unitId)
                    }
                }
                // The ad is cached before the listener hears of it, so isLoaded is already true
                // inside the listener's onAdLoaded.
                loadedAds[unitId] = interstitialAd
                bridge.onAdLoaded(unitId)
            }

            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                bridge.onAdFailedToLoad(unitId)
            }
        })
    }

    /**
     * The ad is removed as it is shown, so each loaded ad is shown once.
     */
    fun showAd(activity: Activity, unitId: String) {
        loadedAds.remove(unitId)?.show(activity)
    }

    fun isLoaded(unitId: String): Boolean = loadedAds[unitId] != null

    fun clearCache() {
        loadedAds.clear()
        bridges.clear()
    }

    fun setTracker(tracker: Analytics?) {
        this.tracker = tracker
    }
}
