/*
 * Loads AdMob banner views and keeps each loaded one in a per-unit-id queue until it is taken for
 * display. loadAd builds the AdView and its request. When the load succeeds, the CachingAdListener
 * callback runs putView, which attaches a paid-event handler and queues the view before the
 * caller's listener hears onAdLoaded. getAd removes and wraps the oldest queued view, and showAd
 * moves it into a parent.
 */
package ads

import adevents.AdEventBridge
import listener.AdListener2
import app.manager.Analytics
import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import ads.admob.AdRequestBuilderAction
import ads.admob.AdRequestConfigAction
import ads.banner.AdHolder
import ads.banner.BannerAdapter
import ads.banner.BannerSize
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.OnPaidEventListener
import java.util.concurrent.ConcurrentHashMap
import config.store.Logger

class AdMobBannerProvider(
	private val primaryRequestConfig: AdRequestConfigAction?,
	private val secondaryRequestConfig: AdRequestBuilderAction?,
) : BannerAdapter {
	class AdMobBannerAd(value: AdView) : AdHolder<AdView>(value)

	private val viewCache = ConcurrentHashMap<String, MutableList<AdView>>(4)

	private var revenueTracker: Analytics? = null

	private fun putView(unitId: String, view: AdView) {
		viewCache[unitId] ?: run {
			viewCache[unitId] = mutableListOf()
		}
		view.onPaidEventListener =
			OnPaidEventListener {
				// The tracker is read when the paid event fires, not when the view is cached, so a
				// tracker set later still covers views already in the cache.
				revenueTracker?.let { tracker ->
					val p = Bundle()
					p.putString("AD_PLATFORM", "AdMob")
					p.putString("CURRENCY_CODE", it.currencyCode)
					// valueMicros counts millionths of the currency unit, so for example 1500000
					// becomes 1.5.
					p.putDouble("REVENUE", (it.valueMicros / 1e6).toDouble())
					p.putString("UNIT_ID", unitId)
					p.putString(
						"NETWORK_NAME",
						view.responseInfo?.mediationAdapterClassName,
					)
					p.putString("AD_TYPE", "BANNER")
					tracker.logEvent(unitId, "ad_revenue", p)
				}
			}

		viewCache[unitId]?.add(view)
		Logger.log("admob put $unitId into cache ")
	}

	override fun loadAd(
		context: Context,
		unitId: String,
		size: BannerSize,
		listener: AdListener2,
	) {
		// A blank id or an already cached view reports success at once, without starting a new
		// load.
		if (unitId.isBlank() || isReady2(unitId)) {
			listener.onAdLoaded(unitId)
			return
		}

		val view = AdView(context)
		when (size) {
			BannerSize.Large -> view.setAdSize(AdSize.MEDIUM_RECTANGLE)
			BannerSize.Medium -> view.setAdSize(AdSize.LARGE_BANNER)
			else -> view.setAdSize(AdSize.BANNER)
		}

		view.adUnitId = unitId
		val adRequestBuilder = AdRequest.Builder()
		// Both configs edit the same builder before the request is built, with extras applied
		// first and test devices second.
		secondaryRequestConfig?.applyExtras(adRequestBuilder)
		primaryRequestConfig?.applyTestDevices(adRequestBuilder)
		val request = adRequestBuilder.build()

		val delegate = AdEventBridge(unitId, listener, revenueTracker)

		val cached =
			CachingAdListener(
				unitId,
				delegate,
			) { id ->
				putView(id, view)
			}

		view.adListener = cached
		view.loadAd(request)
	}

	override fun getAd(unitId: String): AdHolder<*>? {
		if (isReady2(unitId)) {
			val list = viewCache[unitId]
			val cachedAd = list?.firstOrNull()
			if (cachedAd != null) {
				val ad = AdMobBannerAd(cachedAd)
				// Removing the view from its list means each cached view is handed out at most
				// once.
				list?.remove(cachedAd)
				return ad
			}
		}
		return null
	}

	override fun showAd(
		context: Context,
		admBannerAD: AdHolder<*>,
		parent: ViewGroup,
	) {
		if (admBannerAD.value is AdView) {
			val ad = admBannerAD.value as AdView
			// An Android view can have only one parent, so it is detached from any previous parent
			// before being added.
			val oldParent = ad.parent

			if (oldParent is ViewGroup) {
				oldParent.removeView(ad)
			}

			parent.addView(ad)
		}
	}

	override fun isReady2(unitId: String): Boolean {
		val list = viewCache[unitId]
		val ready = list?.isNotEmpty() ?: false
		Logger.log("admob contains $unitId ? $ready")
		return ready
	}

	fun clearCache() {
		// Each cached view is destroyed before the map is cleared; views already returned by getAd
		// are not in the map and are left alone.
		viewCache.values.forEach { list -> list.forEach { it.destroy() } }
		viewCache.clear()
	}

	fun setRevenueTracker(tracker: Analytics?) {
		revenueTracker = tracker
	}

	override fun matches(admBannerAD: AdHolder<*>): Boolean {
		return admBannerAD.value is AdView
	}

	private class CachingAdListener(
		unitId: String,
		listener: AdListener2?,
		onLoaded: (String) -> Unit,
	) : AdMobListener(unitId, listener, onLoaded)
}
