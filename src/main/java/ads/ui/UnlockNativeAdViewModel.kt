package ads.ui

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.keyboard.util.ActivityTracker
import app.manager.AdsManager
import listener.AdListener2
import ads.listener.WeakAdListener
import ads.mediation.AdWrapper
import ads.mediation.NativeViewBinder
import com.halokeyboard.led.theme.rgb.R
import store.products.Subscribes
import java.lang.ref.WeakReference

class UnlockNativeAdViewModel(
    val slotId: String
) : ViewModel() {

    private var containerRef: WeakReference<FrameLayout>? = null
    private var currentNativeAd: AdWrapper<*>? = null

    private val adListener = object : AdListener2() {
        override fun onAdLoaded(unitId: String) {
            super.onAdLoaded(unitId)
            val container = containerRef?.get() ?: return
            if (AdsManager.adSdk.nativeAdLoader?.isAdLoaded(unitId) == true) {
                val ad = AdsManager.adSdk.nativeAdLoader?.findAdForSlot(unitId)
                renderNativeAd(ad, container)
                showFallbackAd()
            }
        }

        // Failure is ignored; the container keeps its current views and visibility.
        override fun onAdFailedToLoad(unitId: String) {
            super.onAdFailedToLoad(unitId)
        }
    }

    fun loadAd(adContainer: FrameLayout) {
        // Subscribers get no load, but the container's visibility is left as it is.
        if (Subscribes.subscribed == true) return
        val activity = ActivityTracker.getCurrentActivity() ?: return

        containerRef = WeakReference(adContainer)
        adContainer.removeAllViews()
        releaseCurrentAd()

        val container = containerRef?.get() ?: return
        val isLoaded = AdsManager.adSdk.nativeAdLoader?.isAdLoaded(slotId) == true

        if (isLoaded) {
            val ad = AdsManager.adSdk.nativeAdLoader?.findAdForSlot(slotId)
            ad?.let { renderNativeAd(it, container) }
            showFallbackAd()
        } else {
            AdsManager.adSdk.nativeAdLoader?.loadNativeAd(
                context = activity,
                slotId = slotId,
                adListener = WeakAdListener(adListener),
                adPlacement = "left_bottom"
            )
        }
    }

    /**
     * Renders a given ad directly. Unlike loadAd, it neither clears the container nor releases the
     * current ad.
     */
    fun showNativeAd(ad: AdWrapper<Any>, adContainer: FrameLayout) {
        renderNativeAd(ad, adContainer)
    }

    private fun renderNativeAd(ad: AdWrapper<*>?, adContainer: FrameLayout) {
        val context = adContainer.context
        // Rendering into a finishing or destroyed Activity is skipped.
        if (context is Activity && (context.isFinishing || context.isDestroyed)) return
        // Assigned before the null check, so a null ad clears the reference to the ad released in
        // loadAd.
        currentNativeAd = ad
        if (ad == null) return

        runCatching {
            // This layout also binds an icon view, in addition to the small-banner fields.
            val nativeAdInAppBinder = NativeViewBinder.Builder(R.layout.ad_unlock_native)
                .setAdSource("admob")
                .setCallToActionId(R.id.ad_button)
                .setIconId(R.id.native_ad_img)
                .setMediaId(R.id.ad_icon)
                .setTitleId(R.id.ad_title)
                .setBodyId(R.id.ad_desc)
                .build()
            val applovinSmallBannerBinder = NativeViewBinder.Builder(R.layout.ad_unlock_native)
                .setAdSource("applovin")
                .setCallToActionId(R.id.ad_button)
                .setIconId(R.id.native_ad_img)
                .setMediaId(R.id.ad_icon)
                .setTitleId(R.id.ad_title)
                .setBodyId(R.id.ad_desc)
                .build()

            val viewBinders = mutableListOf(nativeAdInAppBinder, applovinSmallBannerBinder)

            AdsManager.adSdk.nativeAdLoader?.showAd(context, ad, adContainer, viewBinders)
            val callToActionButton = adContainer.findViewById<TextView>(R.id.ad_button)
            callToActionButton?.text = "GO"
            // If the layout has no ad_button, the !! throws. runCatching absorbs it, and the
            // container is not made visible.
            callToActionButton!!.setBackgroundResource(R.drawable.bg_light_green_corners_14dp)
            adContainer.visibility = View.VISIBLE
        }
    }

    fun showFallbackAd() {
        // Skips the load when an ad for slotId is already waiting, so at most one spare ad is
        // requested.
        val alreadyLoaded = AdsManager.adSdk.nativeAdLoader?.isAdLoaded(slotId) == true
        if (alreadyLoaded) return

        val activity = ActivityTracker.getCurrentActivity() ?: return
        AdsManager.adSdk.nativeAdLoader?.loadNativeAd(
            context = activity,
        slotId = slotId,
        adPlacement = "left_bottom"
        )
    }

    private fun releaseCurrentAd() {
        currentNativeAd?.release()
    }

    override fun onCleared() {
        releaseCurrentAd()
        super.onCleared()
    }
}

class UnlockNativeAdViewModelFactory(private val slotId: String) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = UnlockNativeAdViewModel(slotId) as T
}
