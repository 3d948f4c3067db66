/*
 * Starts the ad layer with the config server unreachable and checks each way into it: native
 * loading, rewarded ads through the view model and through RewardedAd, refusal for a subscriber,
 * the tab interstitial, and a native slot in a container. Each test builds a ComponentActivity and
 * first waits in nativeAdLoads until the slots are ready. Ad calls post their callbacks, which run
 * only when the main looper is idled, so each call is followed by an idle before the assertions.
 */
package app.manager

import ads.AdLoadListener
import ads.RewardedAd
import ads.ui.NativeAdSlotViewModel
import ads.ui.TabAdController
import ads.ui.RewardAdViewModel
import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import androidx.activity.ComponentActivity
import app.adconfig.AdConfigManager
import config.store.PrefUtils
import listener.AdListener2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper
import store.products.Subscribes

/**
 * The ad layer as the Application starts it: slots from the server, else the cached config, else
 * the bundled default_adm; ads served by the stand-in networks.
 */
@RunWith(RobolectricTestRunner::class)
class AdsTest {

    companion object {
        /** The ad config server gives nothing: a closed port on loopback. */
        @BeforeClass
        @JvmStatic
        fun noServer() {
            // Set once before any test in the class, so every test runs without a reachable config
            // server.
            System.setProperty("backend.url", "http://127.0.0.1:9/")
        }
    }

    /** Loads the home native slot until the slots are in (they are read off the main thread). */
    private fun nativeAdLoads(activity: Activity): Boolean {
        var loaded = false
        // Polls for up to 10 seconds. Each pass sends a fresh load and runs main-looper work, and
        // the thread sleeps 50 ms after a miss. The result is false if no load succeeds in that
        // time.
        val end = System.currentTimeMillis() + 10_000
        while (!loaded && System.currentTimeMillis() < end) {
            // Each pass makes a new listener, and any of them, including a late callback from an
            // earlier pass, sets loaded.
            AdsManager.adSdk.nativeAdLoader!!.loadNativeAd(activity, "themeNativeBanner", object : AdListener2() {
                override fun onAdLoaded(unitId: String) {
                    loaded = true
                }
            })
            ShadowLooper.idleMainLooper()
            if (!loaded) Thread.sleep(50)
        }
        return loaded
    }

    @Test
    fun configFallsBackToDefaultAdmWhenServerGivesNone() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        assertTrue(nativeAdLoads(activity))
        // The stored config under PREFS_NAME stays empty, so the ad that loaded came from neither
        // a fetched nor a cached config.
        assertEquals("", PrefUtils.getString(AdConfigManager.PREFS_NAME, ""))
    }

    @Test
    fun rewardedAdThroughUnlockViewModelGrantsReward() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        assertTrue(nativeAdLoads(activity))
        val viewModel = RewardAdViewModel()

        viewModel.showRewardAd(activity)
        ShadowLooper.idleMainLooper()

        // Right after the show, the view model's live data must read earned true and closed false.
        assertEquals(true, viewModel.rewardEarned.value)
        assertEquals(false, viewModel.rewardClosed.value)
    }

    @Test
    fun rewardedAdRevenueReachesSingular() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        assertTrue(nativeAdLoads(activity))

        RewardAdViewModel().showRewardAd(activity)
        ShadowLooper.idleMainLooper()

        // A line on the revenue log tag starting with the ad revenue prefix shows that revenue was
        // reported for the rewarded ad.
        assertTrue(ShadowLog.getLogsForTag("Singular").any { it.msg.startsWith("adRevenue AdMob") })
    }

    @Test
    fun subscribedUserIsShownNoAd() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        assertTrue(nativeAdLoads(activity))
        var shown = false
        var failed = false
        // The subscribed state is only set inside try and is cleared in finally, so a failing show
        // cannot leave later tests subscribed.
        Subscribes.saveSubscriptionState(true)
        try {
            AdsManager.adSdk.rewardAd!!.show(activity, "apply_reward", object : AdLoadListener() {
                override fun onAdShown(unitId: String) {
                    shown = true
                }

                override fun onAdFailedToLoad(unitId: String) {
                    failed = true
                }
            })
            ShadowLooper.idleMainLooper()
        } finally {
            Subscribes.saveSubscriptionState(false)
        }
        // A subscriber must get the load-failed callback and no shown callback.
        assertFalse(shown)
        assertTrue(failed)
    }

    @Test
    fun tabAdControllerShowsTheInterstitialSlotFromConfig() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        assertTrue(nativeAdLoads(activity))
        var shown = false
        var closed = false

        TabAdController().showAdWithListener(activity, object : AdListener2() {
            override fun onAdShown(unitId: String) {
                shown = true
            }

            override fun onAdClosed(unitId: String) {
                closed = true
            }
        })
        ShadowLooper.idleMainLooper()

        assertTrue(shown)
        assertTrue(closed)
    }

    @Test
    fun rewardedAdRewardReachesTheUnlockListenerWithItsItem() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        assertTrue(nativeAdLoads(activity))
        var unlocked: Any? = null

        // The second argument to show is the item; onAdRewarded receives it back as data, so
        // "group" is expected in unlocked.
        RewardedAd("apply_reward").show(activity, "group", object : RewardedAd.AdResultListener {
            override fun onAdRewarded(data: Any?): Boolean {
                unlocked = data
                return true
            }

            override fun onAdLoadFailed(data: Any?): Boolean = true
        })
        ShadowLooper.idleMainLooper()

        assertEquals("group", unlocked)
    }

    @Test
    fun nativeAdSlotViewModelShowsTheAdInItsContainer() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        assertTrue(nativeAdLoads(activity))
        val container = FrameLayout(activity)
        // The container starts hidden, so VISIBLE afterwards shows the view model made it visible
        // when the ad went in.
        container.visibility = View.GONE

        NativeAdSlotViewModel("detail_native", "terms").show(container)
        ShadowLooper.idleMainLooper()

        assertEquals(View.VISIBLE, container.visibility)
        assertTrue(container.childCount > 0)
    }
}
