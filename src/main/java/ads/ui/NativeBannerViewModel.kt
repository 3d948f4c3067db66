/*
 * Shows a single native ad in a FrameLayout, with no refresh timer. loadAd clears the container
 * and releases the previous ad. It then either renders an ad the native loader already holds for
 * the slot, or starts a load whose listener renders the ad when it is ready. After each render,
 * showFallbackAd starts another listener-less load for the same slot. Subscribed users get a
 * hidden container, and a failed load hides it too.
 */
package ads.ui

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

class NativeBannerViewModel(private val slotId: String) : ViewModel() {

    /**
     * Held weakly so the ViewModel does not keep the view alive; callbacks stop once it has been
     * collected.
     */
    private var containerRef: WeakReference<FrameLayout>? = null
    private var currentNativeAd: AdWrapper<*>? = null

    private val adListener = object : AdListener2() {
        override fun onAdLoaded(unitId: String) {
            super.onAdLoaded(unitId)
            val container = containerRef?.get() ?: return
            // Both the readiness check and the lookup use the unitId reported by the callback, not
            // slotId.
            val adLoaded = AdsManager.adSdk.nativeAdLoader?.isAdLoaded(unitId) == true
            if (adLoaded) {
                val nativeAd = AdsManager.adSdk.nativeAdLoader?.findAdForSlot(unitId)
                renderNativeAd(nativeAd, container)
                showFallbackAd()
            }
        }

        override fun onAdFailedToLoad(unitId: String) {
            super.onAdFailedToLoad(unitId)
            val container = containerRef?.get() ?: return
            // There is no retry here: one failure keeps the container hidden until loadAd runs
            // again.
            container.visibility = View.GONE
        }
    }

    fun loadAd(adContainer: FrameLayout) {
        // Check subscription status first
        if (Subscribes.subscribed == true) {
            adContainer.visibility = View.GONE
            return
        }

        val activity = ActivityTracker.getCurrentActivity() ?: return
        containerRef = WeakReference(adContainer)
        // Old views are removed and the previous ad is released before choosing a path, so the
        // container stays empty while a load is pending.
        adContainer.removeAllViews()
        releaseCurrentAd()

        // Read back from the weak reference that was just set, so it is non-null at this point.
        val container = containerRef?.get() ?: return
        val adLoaded = AdsManager.adSdk.nativeAdLoader?.isAdLoaded(slotId) == true
        if (adLoaded) {
            val nativeAd = AdsManager.adSdk.nativeAdLoader?.findAdForSlot(slotId)
            renderNativeAd(nativeAd, container)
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

    private fun renderNativeAd(ad: AdWrapper<*>?, adContainer: FrameLayout) {
        // A null ad returns before any view work, and currentNativeAd keeps its previous value.
        currentNativeAd = ad ?: return
        // Any exception from binding or showing is swallowed, and the container keeps its earlier
        // visibility.
        runCatching {
            val admobSmallBannerBinder  = NativeViewBinder.Builder(R.layout.ad_content_native_small_banner)
                .setAdSource("admob")
                .setCallToActionId(R.id.ad_button)
                .setMediaId(R.id.ad_icon)
                .setTitleId(R.id.ad_title)
                .setBodyId(R.id.ad_desc)
                .build()

            val applovinSmallBannerBinder = NativeViewBinder.Builder(R.layout.ad_content_native_small_banner)
                .setAdSource("applovin")
                .setCallToActionId(R.id.ad_button)
                .setMediaId(R.id.ad_icon)
                .setTitleId(R.id.ad_title)
                .setBodyId(R.id.ad_desc)
                .build()

            val viewBinders = mutableListOf(admobSmallBannerBinder, applovinSmallBannerBinder)
            AdsManager.adSdk.nativeAdLoader?.showAd(adContainer.context, ad,adContainer, viewBinders)
            // Sets the button text after showAd has filled the layout; nothing changes if the view
            // is missing.
            adContainer.findViewById<TextView>(R.id.ad_button)?.text = "GO"
            adContainer.visibility = View.VISIBLE
        }
    }

    /**
     * Returns without loading when no activity is current. It passes no listener, so its result
     * raises no callback here.
     */
    fun showFallbackAd() {
        AdsManager.adSdk.nativeAdLoader?.loadNativeAd(
            context = ActivityTracker.getCurrentActivity() ?: return,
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

/**
 * Ignores modelClass and builds this ViewModel with the slot id through an unchecked cast.
 */
class NativeBannerViewModelFactory(private val slotId: String) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = NativeBannerViewModel(slotId) as T
}
