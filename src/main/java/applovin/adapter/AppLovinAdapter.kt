/*
 * Routes each AdAdapter call for AppLovin to one of five format managers (interstitial, banner,
 * rewarded, native and app-open), each held for the adapter's lifetime. initialize comes first. It
 * may apply debug settings, then selects the MAX mediation provider and starts the SDK. The SDK's
 * completion callback reports success and the country code to the AdShowListener. Loads, ready
 * checks and shows for a slot id go to the same manager, while setAnalytics and onAdEvent fan out
 * to all five.
 */
package applovin.adapter

import listener.AdListener2
import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import app.ads.AdAdapter
import app.ads.AdConfig
import app.ads.AdShowListener
import app.ads.applovin.InterstitialCache
import ads.applovin.AppLovinNativeAdManager
import ads.banner.AdHolder
import ads.banner.BannerSize
import app.manager.Analytics
import ads.AdLoadListener
import ads.mediation.AdWrapper
import ads.mediation.NativeViewBinder
import ads.reward.RewardAdManager
import solvimex.ApplovinBannerCache
import appopen.AppOpenAdManager
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkConfiguration

internal class AppLovinAdapter(config: AdConfig?) : AdAdapter(config) {
    /**
     * Each manager keeps its own per-slot state, so a slot is only seen by its own format's
     * checks; isInterstitialLoaded, for example, asks only the interstitial cache.
     */
    private val interstitial = InterstitialCache()
    private val banner = ApplovinBannerCache()
    private val rewarded = RewardAdManager()
    private val nativeAd = AppLovinNativeAdManager()
    private val appOpen = AppOpenAdManager()

    /**
     * Runs inside the SDK initialization callback. It reports true together with the
     * configuration's country code. In debug mode it also enables the creative debugger and opens
     * the mediation debugger, which is why the context is passed through.
     */
    private fun notifySdkConfigured(
        listener: AdShowListener?,
        config: AdConfig?,
        context: Context,
        configuration: AppLovinSdkConfiguration
    ) {
        listener?.onShowResult(
            true,
            configuration.countryCode
        )
        if (config?.isDebugMode() == true) {
            AppLovinSdk.getInstance(context).settings.setCreativeDebuggerEnabled(
                true
            )
            AppLovinSdk.getInstance(context).showMediationDebugger()
        }
    }

    /**
     * Clears every format's manager in one pass, so no format keeps state that the others have
     * dropped.
     */
    override fun onAdEvent() {
        interstitial.destroyAll()
        banner.clearCache()
        rewarded.clearCache()
        appOpen.clearCache()
        nativeAd.clearCache()
    }

    /**
     * The same Analytics instance, which may be null, goes to every manager, though each exposes
     * it under a different setter name.
     */
    override fun setAnalytics(revenueCallback: Analytics?) {
        interstitial.setAnalytics(revenueCallback)
        banner.setRevenueCallback(revenueCallback)
        rewarded.setReporter(revenueCallback)
        appOpen.setAnalytics(revenueCallback)
        nativeAd.setRevenueListener(revenueCallback)
    }

    override fun initialize(context: Context, config: AdConfig?, listener: AdShowListener?) {
        super.initialize(context, config, listener)
        // Debug settings are applied before initializeSdk. fetchGaid returns at once and runs the
        // lookup in the background, so the test device id may be set only after initialization has
        // started.
        if (config?.isDebugMode() == true) {
            AppLovinSdk.getInstance(context).settings.setVerboseLogging(true)
            fetchGaid(context) { gaid ->
                AppLovinSdk.getInstance(context).settings.setTestDeviceAdvertisingIds(listOf(gaid))
            }
        }

        // The provider is set before initializeSdk so that it is already in place when the SDK
        // starts.
        AppLovinSdk.getInstance(context).setMediationProvider("max");
        AppLovinSdk.initializeSdk(context) { configuration ->
            notifySdkConfigured(listener, config, context, configuration)
        }
    }


    /**
     * This overload loads an interstitial, while the overload below that takes a BannerSize fills
     * the banner cache, so the argument list picks the format.
     */
    override fun loadAd(context: Context, slotUnitId: String, admAdListener: AdListener2) {
        super.loadAd(context, slotUnitId, admAdListener)
        interstitial.loadAd(context, slotUnitId, admAdListener)
    }

    override fun showAd(activity: Activity, slotUnitId: String) {
        super.showAd(activity, slotUnitId)
        interstitial.showAd(activity, slotUnitId)
    }

    override fun loadAd(
        context: Context,
        slotUnitId: String,
        admBannerSize: BannerSize,
        admAdListener: AdListener2
    ) {
        banner.loadAd(context, slotUnitId, admBannerSize, admAdListener)
    }

    override fun isRewardedLoaded(slotUnitId: String): Boolean {
        return rewarded.isRewardedLoaded(slotUnitId)
    }

    override fun getAd(slotUnitId: String): AdHolder<*>? {
        return banner.getAd(slotUnitId)
    }

    override fun showAd(
        context: Context,
        admNativeAD: AdWrapper<*>,
        parent: ViewGroup,
        admNativeViewBinder: NativeViewBinder
    ) {
        nativeAd.showAd(context, admNativeAD, parent, admNativeViewBinder)
    }

    override fun showAd(context: Context, admBannerAD: AdHolder<*>, parent: ViewGroup) {
        banner.showAd(context, admBannerAD, parent)
    }

    override fun isInterstitialLoaded(slotUnitId: String): Boolean {
        return interstitial.isInterstitialLoaded(slotUnitId)
    }

    override fun loadNativeAd(
        context: Context,
        slotUnitId: String,
        admAdListener: AdListener2,
        adPlacement: String
    ) {
        nativeAd.loadNativeAd(context, slotUnitId, admAdListener, adPlacement)
    }

    override fun getNativeAd(slotId: String): AdWrapper<*>? {
        return nativeAd.getNativeAd(slotId)
    }

    override fun showRewardedAd(context: Context, slotUnitId: String) {
        rewarded.showRewardedAd(context, slotUnitId)
    }

    /**
     * isLoaded checks native ads, isReady checks app-open ads and isReady2 checks banners; callers
     * must pick the one matching the format they loaded.
     */
    override fun isLoaded(slotUnitId: String): Boolean {
        return nativeAd.isLoaded(slotUnitId)
    }

    override fun show(activity: Activity, slotUnitId: String) {
        appOpen.show(activity, slotUnitId)
    }

    override fun isReady(slotUnitId: String): Boolean {
        return appOpen.isReady(slotUnitId)
    }

    override fun isReady2(slotUnitId: String): Boolean {
        return banner.isReady2(slotUnitId)
    }

    override fun matches(admBannerAD: AdHolder<*>): Boolean {
        return banner.matches(admBannerAD)
    }

    override fun loadRewardedAd(
        context: Context,
        slotUnitId: String,
        admAdListener: AdLoadListener
    ) {
        rewarded.loadRewardedAd(context, slotUnitId, admAdListener)
    }

    override fun isValid(admNativeAD: AdWrapper<*>): Boolean {
        return nativeAd.isValid(admNativeAD)
    }

    override fun load(context: Context, slotUnitId: String, admAdListener: AdListener2) {
        appOpen.load(context, slotUnitId, admAdListener)
    }

    /**
     * Matches only the exact, case-sensitive id "applovin". Null or blank gives false and
     * "applovin" gives true, while "AppLovin" or " applovin " give false because the id is neither
     * trimmed nor case-folded.
     */
    override fun isSlotSupported(slotUnitId: String?): Boolean {
        return if (slotUnitId == null || slotUnitId.isBlank()) false else "applovin" == slotUnitId
    }
}
