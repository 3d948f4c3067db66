/*
 * Shows one native ad for a fixed slot inside a FrameLayout supplied by the caller, and hides that
 * container for subscribers. show renders an ad the loader already holds, or starts a load whose
 * listener renders into the container kept in containerRef when the load succeeds. Rendering binds
 * the ad through two view binders, one per ad source, that share one layout. The rendered ad is
 * kept so it can be released on the next show or when the ViewModel is cleared.
 */
package ads.ui

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.ViewModel
import ads.listener.WeakAdListener
import app.keyboard.util.ActivityTracker
import app.manager.AdsManager
import listener.AdListener2
import com.halokeyboard.led.theme.rgb.R
import ads.mediation.AdWrapper
import ads.mediation.NativeViewBinder
import store.products.Subscribes
import java.lang.ref.WeakReference

class NativeAdSlotViewModel(
    private val slotId: String,
    private val source: String?
) : ViewModel() {

    private var nativeAd: AdWrapper<*>? = null

    /**
     * Held weakly so the container is not kept alive by the ViewModel; callbacks do nothing once
     * it has been collected.
     */
    private var containerRef: WeakReference<FrameLayout>? = null

    private fun renderAd(ad: AdWrapper<*>?, container: FrameLayout) {
        val activity = container.context as? Activity
        // Skips a finishing or destroyed activity; a context that is not an Activity passes this
        // check.
        if (activity?.isFinishing == true || activity?.isDestroyed == true) {
            return
        }

        // Assigned before the null check, so a null ad drops the previous reference and releaseAd
        // then has nothing to release.
        nativeAd = ad
        if (ad == null) return
        // Any exception during binding is swallowed, and the container is then not made visible.
        runCatching {
            val builderAdmob = NativeViewBinder.Builder(R.layout.ad_content_ab_native)
                .setAdSource("admob")
                .setCallToActionId(R.id.ad_button)
                .setIconId(R.id.native_ad_img)
                .setMediaId(R.id.ad_icon)
                .setTitleId(R.id.ad_title)
                .setBodyId(R.id.ad_desc)
                .build()

            val listViewBinder = mutableListOf<NativeViewBinder>()
            val builderMax = NativeViewBinder.Builder(R.layout.ad_content_ab_native)
                .setAdSource("applovin")
                .setCallToActionId(R.id.ad_button)
                .setIconId(R.id.native_ad_img)
                .setMediaId(R.id.ad_icon)
                .setTitleId(R.id.ad_title)
                .setBodyId(R.id.ad_desc)
                .build()

            // Both binders use the same layout and view ids and differ only in ad source.
            listViewBinder.add(builderAdmob)
            listViewBinder.add(builderMax)

            AdsManager.adSdk.nativeAdLoader
                ?.showAd(container.context, ad, container, listViewBinder)

            // 自定义广告主按钮文字, 不想自定义可以不要
            container.findViewById<TextView>(R.id.ad_button)?.text = "GO"
            container.visibility = View.VISIBLE
        }
    }

    /**
     * Passed to the loader only from show, wrapped in WeakAdListener.
     */
    private val listener = object : AdListener2() {

        override fun onAdFailedToLoad(adUnitId: String) {
            super.onAdFailedToLoad(adUnitId)
            // A failed load hides the container if it still exists.
            containerRef?.get()?.apply {
                visibility = View.GONE
            }
        }

        override fun onAdLoaded(adUnitId: String) {
            super.onAdLoaded(adUnitId)
            containerRef?.get()?.apply {
                // Uses the ad unit id given to the callback rather than slotId.
                if (AdsManager.adSdk.nativeAdLoader?.isAdLoaded(adUnitId) == true) {
                    renderAd(
                        AdsManager.adSdk.nativeAdLoader?.findAdForSlot(adUnitId) as AdWrapper<*>?,
                        this
                    )
                    // Returns at once while the loader still reports a loaded ad for slotId.
                    showFallbackAd()
                }
            }
        }
    }

    fun show(adContainer: FrameLayout) {
        // For subscribers the container is hidden and no ad is loaded.
        if (Subscribes.getSubscribed()) {
            adContainer.visibility = View.GONE
            return
        }
        // With no tracked bottom activity, the call returns before the previous container or ad is
        // touched.
        val hostAct = ActivityTracker.getBottomActivity() ?: return
        containerRef = WeakReference(adContainer)

        // Clearing the old views and releasing the old ad first leaves one ad in the container.
        adContainer.removeAllViews()
        releaseAd()

        containerRef?.get()?.apply {
            if (AdsManager.adSdk.nativeAdLoader?.isAdLoaded(slotId) == true) {
                val ad = AdsManager.adSdk.nativeAdLoader?.findAdForSlot(slotId)
                if (ad != null) {
                    renderAd(ad as AdWrapper<*>?, this)
                }
                showFallbackAd()
            } else {
                // With no cached ad, a load is started with the "left_bottom" argument, and
                // rendering waits for onAdLoaded.
                AdsManager.adSdk.nativeAdLoader
                    ?.showAdWithFallback(hostAct, slotId, WeakAdListener(listener), "left_bottom")
            }
        }
    }

    fun showFallbackAd() {
        // Loads again only when nothing is loaded for the slot; no listener is passed, so that
        // result is not rendered here.
        if (AdsManager.adSdk.nativeAdLoader?.isAdLoaded(slotId) == true) return
        val hostAct = ActivityTracker.getBottomActivity() ?: return
        AdsManager.adSdk.nativeAdLoader
            ?.showAdWithFallback(hostAct, slotId, null, "left_bottom")
    }

    private fun releaseAd() {
        nativeAd?.release()
    }

    /**
     * Releases the last rendered ad when the ViewModel is destroyed.
     */
    override fun onCleared() {
        releaseAd()
        super.onCleared()
    }

}
