/*
 * Shows a native ad for one slot in a FrameLayout supplied by the caller. It chooses a large
 * layout or a compact banner layout from the share of screen height the keyboard takes. show hides
 * the container for subscribers; otherwise it renders an ad the loader already holds or starts a
 * load whose listener renders when the load succeeds. The container is held only through a weak
 * reference. The rendered ad is kept so it can be released on the next show or in onCleared.
 */
package ads.ui

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.ViewModel
import ads.listener.WeakAdListener
import app.keyboard.util.ActivityTracker
import app.lottie.EventLogger
import app.manager.AdsManager
import listener.AdListener2
import com.halokeyboard.led.theme.rgb.R
import ads.mediation.AdWrapper
import ads.mediation.NativeViewBinder
import store.products.Subscribes
import java.lang.ref.WeakReference

class NativeAdViewModel(private val slotId: String) : ViewModel() {

    /**
     * Last ad passed to renderAd, which may be null; it is released before each new show and in
     * onCleared.
     */
    private var nativeAd: AdWrapper<*>? = null

    /**
     * Held weakly so the ViewModel does not keep the container alive; callbacks do nothing once it
     * has been collected.
     */
    private var containerRef: WeakReference<FrameLayout>? = null
    /**
     * Passed to the loader only from show, wrapped in WeakAdListener.
     */
    private val listener = object : AdListener2() {

        override fun onAdFailedToLoad(adUnitId: String) {
            super.onAdFailedToLoad(adUnitId)
            containerRef?.get()?.apply {
                // A failed load hides the container if it still exists.
                visibility = View.GONE
            }
        }

        override fun onAdLoaded(adUnitId: String) {
            super.onAdLoaded(adUnitId)
            containerRef?.get()?.apply {
                // Checks the ad unit id given to the callback rather than slotId, then renders
                // into the container if it is still there.
                if (AdsManager.adSdk.nativeAdLoader?.isAdLoaded(adUnitId) == true) {
                    val ad = AdsManager.adSdk.nativeAdLoader?.findAdForSlot(adUnitId)
                    if (ad != null) {
                        renderAd(ad as AdWrapper<*>?, this)
                    }
                    // Starts another load only if nothing is loaded for slotId any more.
                    showFallbackAd()
                }
            }
        }
    }

    private fun renderAd(ad: AdWrapper<*>?, adContainer: FrameLayout) {
        // Assigned before the null check, so a null ad drops the previous reference.
        nativeAd = ad
        if (ad == null) return

        // Any exception while measuring or binding is swallowed.
        runCatching {
            val displayMetrics = adContainer.context.resources.displayMetrics
            val density = displayMetrics.density
            val keyboardHeight = EventLogger.getKeyboardHeight()
            val height = displayMetrics.heightPixels

            // Example: a keyboard height of 800 on a screen 2400 pixels tall gives 33.3, so the
            // large layout is used, while 1000 gives 41.7 and the banner layout. The result rests
            // on this value alone, because the right side of the || repeats the test without the
            // density bounds. A zero height gives Infinity or NaN, both of which fail the test, so
            // the banner layout is chosen.
            val keyboardHeightPer = keyboardHeight * 100F / height

            // The large native layout is used while the keyboard takes less than 40% of the screen
            if (density > 2F && density < 4F && keyboardHeightPer < 40 || keyboardHeightPer < 40) {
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

                // Both binders share the layout and view ids and differ only in ad source.
                listViewBinder.add(builderAdmob)
                listViewBinder.add(builderMax)

                AdsManager.adSdk.nativeAdLoader
                    ?.showAd(adContainer.context, nativeAd as AdWrapper<*>, adContainer, listViewBinder)
            } else {
                // The banner binders set no icon id, so only the media, title, body and button
                // views are bound.
                val builderAdmob =
                    NativeViewBinder.Builder(R.layout.ad_content_native_ab_banner)
                        .setAdSource("admob")
                        .setCallToActionId(R.id.ad_button)
                        .setMediaId(R.id.ad_icon)
                        .setTitleId(R.id.ad_title)
                        .setBodyId(R.id.ad_desc)
                        .build()
                val builderMax = NativeViewBinder.Builder(R.layout.ad_content_native_ab_banner)
                    .setAdSource("applovin")
                    .setCallToActionId(R.id.ad_button)
                    .setMediaId(R.id.ad_icon)
                    .setTitleId(R.id.ad_title)
                    .setBodyId(R.id.ad_desc)
                    .build()

                val listViewBinder = mutableListOf<NativeViewBinder>()
                listViewBinder.add(builderAdmob)
                listViewBinder.add(builderMax)
                AdsManager.adSdk.nativeAdLoader
                    ?.showAd(adContainer.context, nativeAd as AdWrapper<*>, adContainer, listViewBinder)
            }

            // 自定义广告主按钮文字, 不想自定义可以不要
            adContainer.findViewById<TextView>(R.id.ad_button)?.text = "GO"
            // Reached only when binding did not throw, so after a failed bind the visibility stays
            // as it was.
            adContainer.visibility = View.VISIBLE
        }
    }

    fun show(adContainer: FrameLayout) {
        // For subscribers the container is hidden and no ad is loaded.
        if (Subscribes.getSubscribed()) {
            adContainer.visibility = View.GONE
            return
        }
        // With no tracked bottom activity, the call returns before the old container or ad is
        // touched.
        val hostAct = ActivityTracker.getBottomActivity() ?: return
        containerRef = WeakReference(adContainer)

        // Clearing the old views and releasing the old ad first leaves one ad in the container.
        adContainer.removeAllViews()
        releaseAd()

        containerRef?.get()?.apply {
            // A cached ad is rendered at once; otherwise a load is started with the "left_bottom"
            // argument, and rendering waits for onAdLoaded.
            if (AdsManager.adSdk.nativeAdLoader?.isAdLoaded(slotId) == true) {
                val ad = AdsManager.adSdk.nativeAdLoader?.findAdForSlot(slotId)
                if (ad != null) {
                    renderAd(ad , this)
                }
                showFallbackAd()
            } else {
                AdsManager.adSdk.nativeAdLoader
                    ?.showAdWithFallback(hostAct, slotId, WeakAdListener(listener), "left_bottom")
            }
        }
    }

    fun showFallbackAd() {
        // Starts a load without a listener only when nothing is loaded for the slot, so that
        // result is not rendered by this ViewModel.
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
