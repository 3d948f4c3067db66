/*
 * Adapts the generic AdAdapter calls to Google Mobile Ads by handing each one to one of five
 * format-specific providers: interstitial, native, banner, rewarded and app-open. Every provider
 * gets the same two request hooks built here. One hook registers test device ids in debug mode.
 * The other lets an AdmobConfig add extras to each AdRequest.Builder. Which provider handles a
 * call depends on the method and its argument types, not on the slot id. setAnalytics and
 * onAdEvent fan out to all five providers.
 */
package ads.admob

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.ViewGroup
import ads.banner.AdHolder
import ads.banner.BannerSize
import app.manager.Analytics
import listener.AdListener2
import ads.mediation.AdWrapper
import ads.mediation.NativeViewBinder
import ads.AdLoadListener
import ads.AdMobBannerProvider
import ads.admob2.AdMobNativeProvider
import app.admob.AdMobAppOpenManager
import ads.config.AdmobConfig
import ads.interstitial.InterstitialProvider
import ads.rewarded.RewardedAdCache
import app.ads.AdAdapter
import app.ads.AdConfig
import app.ads.AdShowListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration

class AdmobAdProvider(config: AdConfig?) : AdAdapter(config) {

    /**
     * Both lambdas read getConfig() at call time, so a config set after construction still
     * applies. The first ignores its builder.
     */
    private val interstitialProvider = InterstitialProvider(
        { builder -> configureTestDevices(getConfig()) },
        { builder -> applyBuilderExtras(getConfig(), builder) }
    )
    private val nativeProvider = AdMobNativeProvider(
        { builder -> configureTestDevices(getConfig()) },
        { builder -> applyBuilderExtras(getConfig(), builder) }
    )
    private val bannerProvider = AdMobBannerProvider(
        { builder -> configureTestDevices(getConfig()) },
        { builder -> applyBuilderExtras(getConfig(), builder) }
    )
    private val rewardedProvider = RewardedAdCache(
        { builder -> configureTestDevices(getConfig()) },
        { builder -> applyBuilderExtras(getConfig(), builder) }
    )
    /**
     * The same pair of hooks goes to every format, so debug test devices and AdmobConfig extras
     * apply to every request this class makes.
     */
    private val appOpenProvider = AdMobAppOpenManager(
        { builder -> configureTestDevices(getConfig()) },
        { builder -> applyBuilderExtras(getConfig(), builder) }
    )

    /**
     * Only an AdmobConfig can change the builder; a null config or any other AdConfig subtype
     * leaves the request as it is.
     */
    private fun applyBuilderExtras(
        config: AdConfig?,
        builder: AdRequest.Builder
    ) {
        if (config is AdmobConfig) {
            config.applyTo(builder)
        }
    }

    /**
     * Does nothing for a null config or when debug mode is off. Otherwise it replaces the
     * process-wide request configuration, so the test ids affect every later request from any
     * provider. It runs each time a request is built.
     */
    private fun configureTestDevices(config: AdConfig?) {
        config ?: return
        if (!config.isDebugMode()) return
        val configuration = RequestConfiguration.Builder()
            .setTestDeviceIds(config.getTestDevices())
            .build()
        MobileAds.setRequestConfiguration(configuration)
    }

    /**
     * Drops cached ads in all five providers; the rewarded cache uses clear rather than
     * clearCache.
     */
    override fun onAdEvent() {
        interstitialProvider.clearCache()
        nativeProvider.clearCache()
        bannerProvider.clearCache()
        rewardedProvider.clear()
        appOpenProvider.clearCache()
    }

    /**
     * Each provider has a differently named setter for the same Analytics object, and a null
     * tracker is passed on as is.
     */
    override fun setAnalytics(analytics: Analytics?) {
        interstitialProvider.setTracker(analytics)
        nativeProvider.setListener(analytics)
        bannerProvider.setRevenueTracker(analytics)
        rewardedProvider.setTracker(analytics)
        appOpenProvider.setRevenueReporter(analytics)
    }

    /**
     * The SDK starts with the application context, so it does not hold the caller's context. The
     * callback gets true and "success" as soon as MobileAds.initialize returns, without waiting
     * for an SDK completion listener.
     */
    override fun initialize(context: Context, config: AdConfig?, callback: AdShowListener?) {
        super.initialize(context, config, callback)
        MobileAds.initialize(context.applicationContext)
        callback?.onShowResult(true, "success")
    }

    /**
     * The three-argument loadAd is the interstitial path; the overload that takes a BannerSize
     * goes to the banner provider.
     */
    override fun loadAd(context: Context, slotUnitId: String, admAdListener: AdListener2) {
        super.loadAd(context, slotUnitId, admAdListener)
        interstitialProvider.loadAd(context, slotUnitId, admAdListener)
    }

    /**
     * This showAd overload shows an interstitial; the other two showAd overloads go to the native
     * or banner provider, chosen by argument types.
     */
    override fun showAd(activity: Activity, slotUnitId: String) {
        super.showAd(activity, slotUnitId)
        interstitialProvider.showAd(activity, slotUnitId)
    }

    override fun loadAd(
        context: Context,
        slotUnitId: String,
        admBannerSize: BannerSize,
        admAdListener: AdListener2
    ) {
        bannerProvider.loadAd(context, slotUnitId, admBannerSize, admAdListener)
    }

    override fun isRewardedLoaded(slotUnitId: String): Boolean {
        return rewardedProvider.isRewardedLoaded(slotUnitId)
    }

    /**
     * Returns banner holders only; native ads are fetched through getNativeAd.
     */
    override fun getAd(slotUnitId: String): AdHolder<*>? {
        return bannerProvider.getAd(slotUnitId)
    }

    override fun showAd(
        context: Context,
        admNativeAD: AdWrapper<*>,
        parent: ViewGroup,
        admNativeViewBinder: NativeViewBinder
    ) {
        nativeProvider.showAd(context, admNativeAD, parent, admNativeViewBinder)
    }

    override fun showAd(context: Context, admBannerAD: AdHolder<*>, parent: ViewGroup) {
        bannerProvider.showAd(context, admBannerAD, parent)
    }

    override fun isInterstitialLoaded(slotUnitId: String): Boolean {
        return interstitialProvider.isLoaded(slotUnitId)
    }

    override fun loadNativeAd(
        context: Context,
        slotUnitId: String,
        admAdListener: AdListener2,
        adPlacement: String
    ) {
        nativeProvider.loadNativeAd(context, slotUnitId, admAdListener, adPlacement)
    }

    override fun getNativeAd(slotId: String): AdWrapper<*>? {
        return nativeProvider.getNativeAd(slotId)
    }

    override fun showRewardedAd(context: Context, slotUnitId: String) {
        rewardedProvider.showRewardedAd(context, slotUnitId)
    }

    /**
     * isLoaded checks native ads only. Interstitial readiness is isInterstitialLoaded, app-open
     * readiness is isReady and banner readiness is isReady2.
     */
    override fun isLoaded(slotUnitId: String): Boolean {
        return nativeProvider.isLoaded(slotUnitId)
    }

    override fun show(activity: Activity, slotUnitId: String) {
        appOpenProvider.show(activity, slotUnitId)
    }

    override fun isReady(slotUnitId: String): Boolean {
        return appOpenProvider.isReady(slotUnitId)
    }

    override fun isReady2(slotUnitId: String): Boolean {
        return bannerProvider.isReady2(slotUnitId)
    }

    override fun matches(admBannerAD: AdHolder<*>): Boolean {
        return bannerProvider.matches(admBannerAD)
    }

    override fun loadRewardedAd(context: Context, slotUnitId: String, admAdListener: AdLoadListener) {
        rewardedProvider.loadRewardedAd(context, slotUnitId, admAdListener)
    }

    override fun isValid(admNativeAD: AdWrapper<*>): Boolean {
        return nativeProvider.isValid(admNativeAD)
    }

    override fun load(context: Context, slotUnitId: String, admAdListener: AdListener2) {
        appOpenProvider.load(context, slotUnitId, admAdListener)
    }

    /**
     * True only for exact, case-sensitive matches of the two literal ids; null or empty input
     * returns false first. For example "admob" gives true and "AdMob" gives false.
     */
    override fun isSlotSupported(slotId: String?): Boolean {
        return !TextUtils.isEmpty(slotId) &&
                ("a4g" == slotId || "admob" == slotId)
    }
}
