/*
 * Shows a native ad for one slot inside a caller-supplied container and reports through adLoaded
 * whether an ad was shown. loadAd is the entry point: it clears any previous ad and then either
 * shows an ad the loader already has for the slot or requests one with adListener. The loader's
 * callbacks come back to adListener, which hands the ad and container to showNativeAd for binding.
 * The container is held only weakly, and hideAd or onCleared release the held ad.
 */
package ads.ui

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.keyboard.util.ActivityTracker
import app.manager.AdsManager
import ads.listener.WeakAdListener
import ads.mediation.AdWrapper
import ads.mediation.NativeViewBinder
import listener.AdListener2
import com.halokeyboard.led.theme.rgb.R
import store.products.Subscribes
import java.lang.ref.WeakReference

class NativeAdViewModel2(private val slotId: String) : ViewModel() {
    /**
     * Last ad passed to showNativeAd, kept so destroyAd can release it.
     */
    private var nativeAd: AdWrapper<*>? = null
    /**
     * Weak so this view model does not keep the view hierarchy alive; callbacks do nothing once it
     * is collected.
     */
    private var containerRef: WeakReference<FrameLayout>? = null
    private val adLoadedMutable = MutableLiveData<Boolean>()
    val adLoaded: LiveData<Boolean> = adLoadedMutable
    private val adListener = object : AdListener2() {
        override fun onAdFailedToLoad(adUnitId: String) {
            super.onAdFailedToLoad(adUnitId)
            val container = containerRef?.get()
            container?.visibility = View.GONE
            adLoadedMutable.value = false
        }

        override fun onAdLoaded(adUnitId: String) {
            super.onAdLoaded(adUnitId)
            // A load that finishes after the container was collected is dropped.
            val container = containerRef?.get() ?: return
            // Only binds when the loader confirms an ad for the unit id the callback reported.
            if (AdsManager.adSdk.nativeAdLoader?.isAdLoaded(adUnitId) != true) return
            showNativeAd(AdsManager.adSdk.nativeAdLoader?.findAdForSlot(adUnitId), container)
            showFallbackAd()
        }
    }

    private fun showNativeAd(ad: AdWrapper<*>?, container: FrameLayout) {
        // Set before the activity check, so observers get true even when binding is skipped.
        adLoadedMutable.value = true
        val context = container.context
        // The finishing or destroyed check applies only when the container's context is an
        // Activity.
        if (context is Activity) {
            if (context.isFinishing || context.isDestroyed) return
        }
        nativeAd = ad
        if (ad != null) {
            // Any exception while building binders or showing the ad is swallowed, and the button
            // text and visibility below still run.
            runCatching {
                val admobViewBinder = NativeViewBinder.Builder(R.layout.wallpaper_native_ad)
                    .setAdSource("admob")
                    .setCallToActionId(R.id.ad_button)
                    .setIconId(R.id.native_ad_img)
                    .setMediaId(R.id.ad_icon)
                    .setTitleId(R.id.ad_title)
                    .setBodyId(R.id.ad_desc)
                    .build()
                // One binder per ad source, both using the same layout and view ids.
                val list = ArrayList<NativeViewBinder>()
                val applovinViewBinder = NativeViewBinder.Builder(R.layout.wallpaper_native_ad)
                    .setAdSource("applovin")
                    .setCallToActionId(R.id.ad_button)
                    .setIconId(R.id.native_ad_img)
                    .setMediaId(R.id.ad_icon)
                    .setTitleId(R.id.ad_title)
                    .setBodyId(R.id.ad_desc)
                    .build()
                list.add(admobViewBinder)
                list.add(applovinViewBinder)
                AdsManager.adSdk.nativeAdLoader?.showAd(
                    context,
                    ad,
                    container,
                    list
                )
            }
            // Looked up after showAd, when the container holds the inflated layout; the safe call
            // covers a missing button.
            container.findViewById<TextView?>(R.id.ad_button)?.text = "GO"
            container.visibility = View.VISIBLE
        }
    }

    /**
     * Clears the views before releasing the ad, then hides the container.
     */
    fun hideAd(adContainer: FrameLayout) {
        adContainer.removeAllViews()
        destroyAd()
        adContainer.visibility = View.GONE
    }

    fun loadAd(adContainer: FrameLayout) {
        // Subscribed users get a hidden container and no request.
        if (Subscribes.getSubscribed()) {
            adContainer.visibility = View.GONE
            return
        }
        // With no bottom activity, nothing changes, not even the stored container.
        val activity = ActivityTracker.getBottomActivity() ?: return
        containerRef = WeakReference(adContainer)
        adContainer.removeAllViews()
        destroyAd()
        // Re-read from the reference just set, so it is non-null while adContainer is still
        // referenced here.
        val container = containerRef?.get() ?: return
        if (AdsManager.adSdk.nativeAdLoader?.isAdLoaded(slotId) == true) {
            AdsManager.adSdk.nativeAdLoader?.findAdForSlot(slotId)?.run {
                showNativeAd(this, container)
            }
            showFallbackAd()
        } else {
            // adListener is wrapped in WeakAdListener, and "left_bottom" is passed to the loader
            // unchanged.
            AdsManager.adSdk.nativeAdLoader?.showAdWithFallback(activity, slotId, WeakAdListener(adListener), "left_bottom")
        }
    }

    fun showFallbackAd() {
        // Requests only when the loader reports no loaded ad for slotId, with a null listener, so
        // the outcome never reaches adListener.
        if (AdsManager.adSdk.nativeAdLoader?.isAdLoaded(slotId) == true) return
        val activity = ActivityTracker.getBottomActivity() ?: return
        AdsManager.adSdk.nativeAdLoader?.showAdWithFallback(activity, slotId, null, "left_bottom")
    }

    private fun destroyAd() {
        nativeAd?.release()
    }

    override fun onCleared() {
        destroyAd()
        super.onCleared()
    }
}
