/*
 * Loads, caches and renders AdMob native ads per ad unit id behind the AdLoaderDelegate interface.
 * loadNativeAd builds an AdLoader whose native-ad callback stores each delivered ad in a per-unit
 * queue, while load events reach the caller through AdMobListener and AdEventBridge. getNativeAd
 * then takes the oldest cached ad out wrapped in NativeAdWrapper, and showAd binds a wrapper's ad
 * into an inflated NativeAdView that replaces the parent's contents. Paid events on cached ads are
 * reported as ad_revenue to the Analytics listener given to setListener, which is read when each
 * event fires.
 */
package ads.admob2

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import ads.admob.AdRequestBuilderAction
import ads.admob.AdRequestConfigAction
import ads.mediation.AdLoaderDelegate
import ads.mediation.AdWrapper
import ads.mediation.NativeAdViews
import ads.mediation.NativeViewBinder
import adevents.AdEventBridge
import listener.AdListener2
import app.manager.Analytics
import com.bumptech.glide.Glide
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.gms.ads.nativead.NativeAdView
import java.util.concurrent.ConcurrentHashMap
import config.store.Logger

class AdMobNativeProvider(
    private val adRequestConfig: AdRequestConfigAction?,
    private val requestCustomizer: AdRequestBuilderAction?,
) :
    AdLoaderDelegate {

  private var listener: Analytics? = null
  /**
   * Maps an ad unit id to its loaded ads in arrival order; getNativeAd takes from the front, so
   * ads are handed out first-in first-out. The map is concurrent, but the lists inside it are
   * plain mutable lists.
   */
  private val cache: MutableMap<String, MutableList<NativeAd>> = ConcurrentHashMap(4)

  private fun cacheAd(slotUnitId: String, nativeAd: NativeAd) {
    // The list is created the first time a unit receives an ad.
    if (cache[slotUnitId] == null) cache[slotUnitId] = mutableListOf()

    // The revenue hook is attached at caching time and captures slotUnitId, so events fired later
    // while the ad is displayed still carry the unit it was loaded for.
    nativeAd.setOnPaidEventListener { adValue ->
      reportPaidEvent(slotUnitId, nativeAd, adValue)
    }

    cache[slotUnitId]?.add(nativeAd)
    Logger.logger.log("admob put $slotUnitId into cache ")
  }

  private fun reportPaidEvent(slotUnitId: String, nativeAd: NativeAd, adValue: AdValue) {
    // With no Analytics listener set, the paid event is dropped.
    if (listener != null) {
      val bundle = Bundle().apply {
        putString("AD_PLATFORM", "AdMob")
        putString("CURRENCY_CODE", adValue.currencyCode)
        // valueMicros counts millionths of the currency unit, so 1_500_000 becomes 1.5.
        putDouble("REVENUE", adValue.valueMicros / 1_000_000.0)
        putString("UNIT_ID", slotUnitId)
        putString("NETWORK_NAME", nativeAd.responseInfo?.mediationAdapterClassName)
        putString("AD_TYPE", "NATIVE")
      }
      listener?.logEvent(slotUnitId, "ad_revenue", bundle)
    }
  }

  override fun showAd(
      context: Context,
      admNativeAD: AdWrapper<*>,
      parent: ViewGroup,
      admNativeViewBinder: NativeViewBinder,
  ) {
    // A wrapper that does not hold a NativeAd is ignored, and the parent is left untouched.
    if (!isValid(admNativeAD)) return

    val nativeAd = admNativeAD.value as NativeAd

    val inflater = parent.context.getSystemService(
        Context.LAYOUT_INFLATER_SERVICE,
    ) as LayoutInflater? ?: return
    val adViewTemplate = inflater.inflate(admNativeViewBinder.layoutId, null)
    val nativeAdViews = NativeAdViews.create(adViewTemplate, admNativeViewBinder)

    // If the binder's layout root is not a NativeAdView, the method returns before the parent is
    // changed.
    val nativeAdView = nativeAdViews.rootView as NativeAdView? ?: return
    nativeAdViews.titleView?.let {
      it.text = nativeAd.headline
      nativeAdView.headlineView = nativeAdViews.titleView
    }
    nativeAdViews.bodyView?.let {
      it.text = nativeAd.body
      nativeAdView.bodyView = it
    }
    nativeAdViews.callToActionView?.let {
      it.text = nativeAd.callToAction
      nativeAdView.callToActionView = it
    }
    // The hierarchy listener turns on adjustViewBounds for any ImageView that the MediaView adds
    // as a child, so those images keep their aspect ratio.
    if (nativeAdViews.mediaView is MediaView) {
      (nativeAdViews.mediaView as MediaView?)?.setOnHierarchyChangeListener(
          ImageAdjustListener(),
      )
      nativeAdView.mediaView = nativeAdViews.mediaView as MediaView?
    }

    nativeAdViews.iconView?.let {
      nativeAdView.iconView = it
      nativeAd.icon?.let { iconValue ->
        // Skip image loading when the hosting activity is already going away
        if (it.context is Activity) {
          (it.context as Activity).let { activityValue ->
            if (activityValue.isFinishing || activityValue.isDestroyed) return@let
            iconValue.uri?.let { uri -> Glide.with(it.context).load(uri).into(it) }
          }
        } else iconValue.uri?.let { uri -> Glide.with(it.context).load(uri).into(it) }
      }
    }

    // setNativeAd runs after every asset view is registered on nativeAdView, so the SDK ties
    // clicks and impressions to them; only after that is the parent's previous content replaced.
    nativeAdView.setNativeAd(nativeAd)
    parent.removeAllViews()
    parent.addView(nativeAdViews.rootView)
  }

  override fun loadNativeAd(
      context: Context,
      slotUnitId: String,
      admAdListener: AdListener2,
      adPlacement: String
  ) {
    // A cached ad for this unit short-circuits loading: the listener is told at once that it
    // loaded, and no request is made.
    if (isLoaded(slotUnitId)) {
      admAdListener.onAdLoaded(slotUnitId)
      return
    }
    // Unknown placements fall back to the top-left corner
    val adChoicesPlacement = when (adPlacement) {
      "right_top" -> NativeAdOptions.ADCHOICES_TOP_RIGHT
      "right_bottom" -> NativeAdOptions.ADCHOICES_BOTTOM_RIGHT
      "left_bottom" -> NativeAdOptions.ADCHOICES_BOTTOM_LEFT
      else -> NativeAdOptions.ADCHOICES_TOP_LEFT
    }

    // The native-ad callback only caches the ad. Telling the caller about the load goes through
    // AdMobListener around AdEventBridge, which receives the Analytics listener as it stands at
    // this call.
    val loader = AdLoader.Builder(context, slotUnitId)
      .forNativeAd { nativeAd ->
        this.onNativeAdLoaded(slotUnitId, nativeAd)
      }.withAdListener(
        AdMobListener(slotUnitId, AdEventBridge(slotUnitId, admAdListener, listener)),
      )
      .withNativeAdOptions(
        NativeAdOptions.Builder().setAdChoicesPlacement(adChoicesPlacement).build(),
      ).build()
    val adRequestBuilder = AdRequest.Builder()
    // The customizer and the test-device config may each be null, and both act on the same builder
    // before it is built.
    requestCustomizer?.applyExtras(adRequestBuilder)
    adRequestConfig?.applyTestDevices(adRequestBuilder)
    val request = adRequestBuilder.build()
    loader.loadAd(request)
  }

  override fun getNativeAd(slotId: String): AdWrapper<*>? {
    // Returns null when nothing is cached; otherwise it takes the first ad and removes it, so each
    // cached ad is returned at most once.
    val adWrapper = if (isLoaded(slotId)) {
      val nativeAd = cache[slotId]?.firstOrNull()
      nativeAd?.let {
        NativeAdWrapper(it).also {
          cache[slotId]?.remove(nativeAd)
        }
      }
    } else null
    return adWrapper
  }

  override fun isLoaded(slotUnitId: String): Boolean {
    // A unit with no list and a unit whose list was emptied both count as not loaded.
    val contains = !cache[slotUnitId].isNullOrEmpty()
    Logger.logger.log("admob contains $slotUnitId ? $contains")
    return contains
  }

  private fun onNativeAdLoaded(slotUnitId: String, nativeAd: NativeAd) {
    cacheAd(slotUnitId, nativeAd)
  }

  fun clearCache() {
    // Every cached ad is destroyed before the map is emptied. Ads already taken out by getNativeAd
    // are not touched here and are released through their wrapper.
    cache.values.forEach { ads -> ads.forEach { it.destroy() } }
    cache.clear()
  }

  fun setListener(listener: Analytics?) {
    this.listener = listener
  }

  override fun isValid(admNativeAD: AdWrapper<*>): Boolean {
    return admNativeAD.value is NativeAd
  }

  class NativeAdWrapper internal constructor(private val ad: NativeAd) : AdWrapper<NativeAd>(ad) {
    override fun release() {
      // Release destroys the underlying NativeAd, so a released wrapper's ad must not be shown
      // again.
      ad.destroy()
    }
  }

  class ImageAdjustListener internal constructor() : ViewGroup.OnHierarchyChangeListener {
    override fun onChildViewAdded(parentView: View, child: View) {
      if (child is ImageView) {
        child.adjustViewBounds = true
      }
    }

    override fun onChildViewRemoved(parentView: View, child: View) {}
  }
}
