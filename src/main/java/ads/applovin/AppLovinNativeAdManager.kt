/*
 * Loads, caches and renders AppLovin MAX native ads behind the mediation AdLoaderDelegate
 * interface. loadNativeAd either reports an ad that is already cached or replaces the single
 * MaxNativeAdLoader with a new one for the requested unit. Each successful load is added to a
 * per-unit queue and then reported through AppLovinNativeListener. getNativeAd removes the oldest
 * queued ad and wraps it, and showAd renders that wrapper through whichever loader is current.
 */
package ads.applovin

import listener.AdListener2
import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import adevents.AdEventBridge
import app.manager.Analytics
import config.store.Logger
import ads.mediation.AdLoaderDelegate
import ads.mediation.AdWrapper
import ads.mediation.NativeViewBinder
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.nativeAds.MaxNativeAdListener
import com.applovin.mediation.nativeAds.MaxNativeAdLoader
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder
import java.util.concurrent.ConcurrentHashMap

class AppLovinNativeAdManager : AdLoaderDelegate {
    /**
     * Passed into AdEventBridge when a load starts, but read again by the revenue callback each
     * time that callback fires.
     */
    private var revenueListener: Analytics? = null
    /**
     * Maps a unit id to ads that are loaded but not yet taken, oldest first; a unit counts as
     * loaded only while its list is non-empty.
     */
    private val cache = ConcurrentHashMap<String, MutableList<MaxAd>>(4)
    private var loader: MaxNativeAdLoader? = null

    fun setRevenueListener(listener: Analytics?) {
        revenueListener = listener
    }

    override fun loadNativeAd(context: Context, slotUnitId: String, admAdListener: AdListener2, adPlacement: String) {
        // If this unit already has a cached ad, no request is made and the ad is reported as
        // loaded at once.
        if (!isLoaded(slotUnitId)) {
            val currentLoader = loader
            var cachedAd: MaxAd?
            if (currentLoader != null && currentLoader.adUnitId != slotUnitId) {
                // Loader switches to another unit: destroy the ads cached for this unit, then the old loader
                val cache = cache
                // Destroys the old unit's ads one at a time until its list is empty or absent;
                // e.g. two cached ads take three passes, and the last pass destroys the loader.
                while (true) {
                    if (cache.isEmpty() || (cache[currentLoader.adUnitId]?.let { it.isNotEmpty() } != true)) {
                        loader?.destroy()
                        break
                    } else {
                        cachedAd = cache[currentLoader.adUnitId]?.removeAt(0)
                        if (cachedAd != null) {
                            loader?.destroy(cachedAd)
                        }
                    }
                }
            } else {
                // For the same unit or with no previous loader, only the loader is destroyed, so
                // ads already cached for this unit stay available.
                currentLoader?.destroy()
            }
            loader = MaxNativeAdLoader(slotUnitId, context).also { newLoader ->
                val delegate = AppLovinNativeListener(slotUnitId, AdEventBridge(slotUnitId, admAdListener, revenueListener))
                newLoader.setNativeAdListener(object : MaxNativeAdListener() {
                    override fun onNativeAdLoaded(nativeAdView: MaxNativeAdView?, nativeAd: MaxAd) {
                        // Registered on every successful load; nothing is sent when no revenue
                        // listener is set.
                        newLoader.setRevenueListener { adValue ->
                            revenueListener?.let { listener ->
                                val bundle = Bundle().apply {
                                    putString("AD_PLATFORM", "AppLovin")
                                    putString("CURRENCY_CODE", "USD")
                                    putDouble("REVENUE", adValue.revenue)
                                    putString("UNIT_ID", slotUnitId)
                                    putString("NETWORK_NAME", adValue.networkName)
                                    putString("AD_TYPE", adValue.format.label)
                                }
                                listener.logEvent(slotUnitId, "ad_revenue", bundle)
                            }
                        }
                        // The ad is cached before the load event is forwarded, so isLoaded is
                        // already true when listeners hear of it.
                        addToCache(slotUnitId, nativeAd)
                        delegate.onNativeAdLoaded(nativeAdView, nativeAd)
                    }

                    override fun onNativeAdClicked(nativeAd: MaxAd) {
                        delegate.onNativeAdClicked(nativeAd)
                    }

                    override fun onNativeAdLoadFailed(adUnitId: String, error: MaxError) {
                        delegate.onNativeAdLoadFailed(adUnitId, error)
                    }
                })
                newLoader.setPlacement(adPlacement)
                newLoader.loadAd()
            }
            return
        }
        admAdListener.onAdLoaded(slotUnitId)
    }

    override fun isLoaded(slotUnitId: String): Boolean {
        val isLoaded = cache[slotUnitId]?.isNotEmpty() == true
        Logger.log("applovin contains $slotUnitId ? $isLoaded")
        return isLoaded
    }

    /**
     * Takes the oldest ad out of the cache, so each ad is handed out only once; e.g. with [a, b]
     * cached it returns a wrapper of a and leaves [b], and with nothing cached it returns null.
     */
    override fun getNativeAd(slotId: String): AdWrapper<*>? {
        val adWrapper = if (isLoaded(slotId)) {
            var cachedAd: MaxAd? = null
            cache[slotId]?.let {
                cachedAd = it.firstOrNull()
                cachedAd?.let { maxAd ->
                    it.remove(maxAd)
                }
            }
            cachedAd?.let {
                CachedNativeAd(it)
            }
        } else null
        return adWrapper
    }

    override fun isValid(admNativeAD: AdWrapper<*>): Boolean {
        return admNativeAD is AppLovinNativeAd
    }

    override fun showAd(context: Context, admNativeAD: AdWrapper<*>, parent: ViewGroup, admNativeViewBinder: NativeViewBinder) {
        if (!isValid(admNativeAD)) {
            return
        }
        // Rendering goes through the current loader, so without one the call does nothing.
        val maxNativeLoader = loader ?: return
        val nativeAdViewBinder = with(MaxNativeAdViewBinder.Builder(admNativeViewBinder.layoutId)) {
            setTitleTextViewId(admNativeViewBinder.titleId)
            setBodyTextViewId(admNativeViewBinder.bodyId)
            setAdvertiserTextViewId(admNativeViewBinder.layoutId)
            setIconImageViewId(admNativeViewBinder.iconId)
            setMediaContentViewGroupId(admNativeViewBinder.mediaId)
            setCallToActionButtonId(admNativeViewBinder.callToActionId)
            setOptionsContentViewGroupId(admNativeViewBinder.adChoicesId)
            build()
        }
        val nativeAdView = MaxNativeAdView(nativeAdViewBinder, context)
        maxNativeLoader.render(nativeAdView, admNativeAD.value as MaxAd)
        with(parent) {
            removeAllViews()
            addView(nativeAdView)
        }
    }

    /**
     * Creates the unit's list on first use and appends to it, keeping load order.
     */
    private fun addToCache(unitId: String, ad: MaxAd) {
        if (cache[unitId] == null) {
            cache[unitId] = ArrayList()
        }
        cache[unitId]?.add(ad)
        Logger.log("applovin put $unitId into cache ")
    }

    fun clearCache() {
        // Destroys every cached ad through the current loader, then empties the map; the loader
        // itself stays alive.
        cache.values.forEach { ads -> ads.forEach { loader?.destroy(it) } }
        cache.clear()
    }

    /**
     * Marks wrappers handed out by getNativeAd; it passes isValid because it extends
     * AppLovinNativeAd.
     */
    private class CachedNativeAd(ad: MaxAd) : AppLovinNativeAd(ad)
}
