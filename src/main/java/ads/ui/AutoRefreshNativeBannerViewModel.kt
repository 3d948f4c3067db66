/*
 * Runs a small ad slot inside a FrameLayout that can show either a native ad or a banner. showAd
 * starts a load through the native/banner loader. When the listener reports a load and the loader
 * confirms a ready ad, fetchAd gets the ad with getAdForSlot and renders it by type, and requestAd
 * then starts the next load. After a native render, a coroutine waits the refresh interval and
 * posts true to loaded for observers. The container is held weakly, and the previous native ad is
 * released before each render and when the ViewModel is cleared.
 */
package ads.ui

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.ads.loader.SlotAdCallback
import app.keyboard.util.ActivityTracker
import app.manager.AdsManager
import ads.banner.AdHolder
import ads.banner.BannerSize
import listener.AdListener2
import ads.listener.WeakAdListener
import ads.mediation.AdWrapper
import ads.mediation.NativeViewBinder
import com.halokeyboard.led.theme.rgb.R
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import store.products.Subscribes
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

class AutoRefreshNativeBannerViewModel(private val slotId: String) : ViewModel() {

    /**
     * Holds the banner most recently passed to renderAd; native ads are tracked in currentNativeAd
     * instead.
     */
    private var displayedAd: AdHolder<*>? = null
    /**
     * Held weakly so this ViewModel, which can outlive the view, does not keep the container and
     * its context alive; the listener callbacks return early once it has been collected.
     */
    private var containerRef: WeakReference<FrameLayout>? = null
    private var refreshJob: Job? = null

    /**
     * Sets how many failures are retried. With getAndIncrement, counts 0, 1 and 2 retry through
     * showAd, and the fourth failure (count 3) hides the container. Nothing resets the counter, so
     * the limit covers the whole ViewModel lifetime.
     */
    private val maxFailures = 3
    /**
     * Time a native ad stays shown before loaded emits true: one minute, which is 60,000 ms.
     */
    private val refreshIntervalMillis = TimeUnit.MINUTES.toMillis(1)

    private val failureCount = AtomicInteger(0)

    private val _state = MutableLiveData<LoadState>()
    val state: LiveData<LoadState> = _state

    private var currentNativeAd: AdWrapper<*>? = null
    private val _reloadSmallBanner = MutableLiveData<Boolean>()
    val loaded: LiveData<Boolean> = _reloadSmallBanner
    private val adListener = object : AdListener2() {
        override fun onAdLoaded(unitId: String) {
            super.onAdLoaded(unitId)
            val container = containerRef?.get() ?: return
            // The load event alone is not enough: the loader must report a ready ad for this unit.
            // fetchAd sets START first, so observers see START and then SUCCESS.
            if (AdsManager.adSdk.nativeBannerLoader?.hasLoadedAd(unitId) == true) {
                fetchAd(container)
                _state.value = LoadState.SUCCESS
                requestAd()
            }
        }

        override fun onAdClosed(unitId: String) {
            super.onAdClosed(unitId)
            // Closing the ad starts a fresh load into the same container.
            containerRef?.get()?.run { showAd(this) }
        }

        override fun onAdFailedToLoad(unitId: String) {
            super.onAdFailedToLoad(unitId)
            val container = containerRef?.get() ?: return
            if (failureCount.getAndIncrement() < maxFailures) {
                showAd(container)
            } else {
                container.visibility = View.GONE
            }
            // FAILED is posted on both the retry branch and the hide branch.
            _state.value = LoadState.FAILED
        }
    }

    /**
     * Empties the container, releases any current native ad and hides the container.
     */
    fun hideAd(adContainer: FrameLayout) {
        adContainer.removeAllViews()
        cancelCurrentAd()
        adContainer.visibility = View.GONE
    }

    fun showAd(adContainer: FrameLayout) {
        // Check subscription status first
        if (Subscribes.subscribed) {
            adContainer.visibility = View.GONE
            return
        }

        val activity = ActivityTracker.getCurrentActivity() ?: return

        // Each call replaces containerRef, so later callbacks render into the most recent
        // container. Without a current activity this line is not reached and the old reference
        // stays.
        containerRef = WeakReference(adContainer)
        AdsManager.adSdk.nativeBannerLoader?.loadNativeOrBannerAd(
            context = activity,
            slotId = slotId,
            bannerSize = BannerSize.Small,
            adListener = WeakAdListener(adListener)
        )
    }

    /**
     * A banner replaces whatever was shown and cancels any pending refresh timer, so loaded does
     * not fire while a banner is displayed.
     */
    private fun renderAd(ad: AdHolder<*>, adContainer: FrameLayout) {
        adContainer.removeAllViews()
        cancelCurrentAd()
        displayedAd = ad
        refreshJob?.takeIf { it.isActive }?.cancel()
        refreshJob = null
        AdsManager.adSdk.bannerAdLoader?.showBanner(adContainer.context, ad, adContainer)
        adContainer.visibility = View.VISIBLE
    }

    private fun renderNativeAd(ad: AdWrapper<*>, adContainer: FrameLayout) {
        adContainer.removeAllViews()
        cancelCurrentAd()
        currentNativeAd = ad
        // runCatching swallows any exception from binding or showing. The container is then left
        // cleared, with whatever visibility it had before.
        runCatching {
            val admobSmallBannerBinder = NativeViewBinder.Builder(R.layout.ad_content_native_small_banner)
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

            // Both binders use the same layout and view ids and differ only in their ad-source
            // string; the loader receives both.
            val viewBinders = mutableListOf(admobSmallBannerBinder, applovinSmallBannerBinder)

            AdsManager.adSdk.nativeAdLoader?.showAd(adContainer.context, ad,adContainer, viewBinders)
            adContainer.findViewById<TextView>(R.id.ad_button)?.text = "GO"
            adContainer.visibility = View.VISIBLE
            // The earlier timer is cancelled so only one refresh is ever pending, and each new
            // native render restarts the one-minute wait.
            refreshJob?.takeIf { it.isActive }?.cancel()
            // Ask for a reload once the refresh interval has passed
            refreshJob = viewModelScope.launch {
                delay(refreshIntervalMillis)
                _reloadSmallBanner.value = true
            }
        }
    }

    /**
     * Posts START, then asks the loader for this slot's ad. The callback picks the renderer by ad
     * type, and a null ad in either callback leaves the container unchanged.
     */
    private fun fetchAd(container: FrameLayout) {
        _state.value = LoadState.START
        AdsManager.adSdk.nativeBannerLoader?.getAdForSlot(slotId, object : SlotAdCallback {

            override fun onNativeLoaded(ad: AdWrapper<*>?) {
                ad?.let { renderNativeAd(it, container) }
            }

            override fun onBannerLoaded(ad: AdHolder<*>?) {
                ad?.let { renderAd(it, container) }
            }

            override fun onLoadFailed() {
                // Unlike onAdFailedToLoad, this path neither counts the failure nor retries.
                container.visibility = View.GONE
            }
        })
    }

    /**
     * Starts a load without a listener, so no callback reaches this class; it returns without
     * loading when no activity is current.
     */
    private fun requestAd() {
        AdsManager.adSdk.nativeBannerLoader?.loadNativeOrBannerAd(
            context = ActivityTracker.getCurrentActivity() ?: return,
            slotId = slotId,
            bannerSize = BannerSize.Small
        )
    }

    private fun cancelCurrentAd() {
        currentNativeAd?.release()
    }

    /**
     * Cancels the pending refresh and releases the native ad before the ViewModel is discarded.
     */
    override fun onCleared() {
        refreshJob?.takeIf { it.isActive }?.cancel()
        refreshJob = null
        cancelCurrentAd()
        super.onCleared()
    }
}

class AutoRefreshNativeBannerViewModelFactory(private val slotId: String) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Ignores modelClass and builds this ViewModel with the given slot id through an unchecked
        // cast.
        return AutoRefreshNativeBannerViewModel(slotId) as T
    }
}
