/*
 * Robolectric tests of the home's wallpaper tab fed by the local backend. They cover the mixed
 * feed, paging, each sub-tab's detail screen, and the 3D item flow from unlocking to either
 * setting a live wallpaper or failing to download. openFeed starts the backend, opens the home on
 * the wallpaper page and finds the feed fragment in the store fragment's child manager. waitFor
 * polls for up to 10 seconds, sleeping 50 ms and then draining the main looper. setThe3dItem
 * chains the 3D screens and returns the loading screen, whose outcome the last two tests check.
 */
package app.wallpaper.ui

import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.TransitionDrawable
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.wallpaper.getCurrentWallpaperAsset
import backend.BackendServer
import com.bralerix.ikeyboarduirestruct.NavigationActivityNew
import com.bralerix.ikeyboarduirestruct.PAGE_WALLPAPER
import com.bralerix.model.Wallpaper
import com.bralerix.shader.GalriLiaWallpaperActivity
import com.bralerix.shader.GravityWallpaperDetailActivity
import com.bralerix.shader.LiveWallpaperActivity
import com.bralerix.shader.ParallaxWallpaperActivity
import com.bralerix.shader.StaticWallpaperActivity
import com.bralerix.shader.ThemeWallpaperDetailActivity
import com.bralerix.shader.ThreeDGravityWallpaperActivity
import com.bralerix.shader.ThreeDGravityWallpaperLoadingActivity
import com.bralerix.shader.WallpapersActivity
import com.google.android.material.tabs.TabLayout
import com.halokeyboard.led.theme.rgb.R
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast
import ui.WindowTap

@RunWith(RobolectricTestRunner::class)
class WallpaperHomeFragmentTest {

    /** Opens the home on the wallpaper tab and waits for the feed's first page. */
    private fun openFeed(): Pair<NavigationActivityNew, RecyclerView> {
        BackendServer.start()
        val home = Robolectric.buildActivity(NavigationActivityNew::class.java,
            Intent().putExtra("currentFragment", PAGE_WALLPAPER)).setup().get()
        val store = home.supportFragmentManager.findFragmentByTag(PAGE_WALLPAPER) as WallpaperStoreFragment
        // The looper is drained first so that the store's child fragments are attached. single()
        // then fails unless there is exactly one WallpaperHomeFragment.
        ShadowLooper.idleMainLooper()
        val feed = store.childFragmentManager.fragments.filterIsInstance<WallpaperHomeFragment>().single()
        val list = feed.requireView().findViewById<RecyclerView>(R.id.moreRV)
        // Only the first page is awaited: any item count above zero ends the wait.
        waitFor { list.adapter!!.itemCount > 0 }
        return Pair(home, list)
    }

    private fun waitFor(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            ShadowLooper.idleMainLooper()
        }
    }

    @Test
    fun theWallpaperTabShowsTheBackendsFeedAndOpensTheTappedOne() {
        val (home, list) = openFeed()
        ShadowLooper.idleMainLooper()
        // Position 1 is the feed's second item, which must be the static wallpaper keyed mix_2.
        WindowTap.tap(list.findViewHolderForAdapterPosition(1)!!.itemView)
        val started = shadowOf(home).nextStartedActivity
        assertEquals(StaticWallpaperActivity::class.java.name, started.component?.className)
        assertEquals("mix_2", started.getParcelableExtra<Wallpaper>("wallpaper")?.key)
    }

    @Test
    fun scrollingToTheEndOfTheFeedLoadsTheNextPage() {
        val (_, list) = openFeed()
        val firstPage = list.adapter!!.itemCount // 30 rows, and an ad row once an ad has loaded
        ShadowLooper.idleMainLooper()
        // scrollToPosition(29) brings the last row of a 30-row page into reach, and smoothScrollBy
        // then pushes the list to its end so the next page is requested.
        list.scrollToPosition(29)
        list.smoothScrollBy(0, 100)
        // The next page adds six items. With a first page of 30 rows the wait ends at 36, or at 37
        // if an ad row was already counted in firstPage.
        waitFor { list.adapter!!.itemCount == firstPage + 6 }
        assertEquals(firstPage + 6, list.adapter!!.itemCount)
    }

    @Test
    fun eachSubTabIsTappedOnTheStripAndOpensADetailASuitRowWithItsBadgeOnThePreview() {
        val (home, _) = openFeed()
        val store = home.supportFragmentManager.findFragmentByTag(PAGE_WALLPAPER) as WallpaperStoreFragment
        val strip = store.requireView().findViewById<TabLayout>(R.id.tab_layout)
        val details = listOf(ThemeWallpaperDetailActivity::class.java, GalriLiaWallpaperActivity::class.java,
            ParallaxWallpaperActivity::class.java, GravityWallpaperDetailActivity::class.java,
            LiveWallpaperActivity::class.java, StaticWallpaperActivity::class.java)
        // Tabs 1 to 6 are tapped in turn, since index 0 is the feed. Each page's fragment is found
        // by the tag f plus its tab index; for example, details index 2 (parallax) taps tab 3 and
        // looks up f3.
        details.forEachIndexed { index, detail ->
            WindowTap.tap(strip.getTabAt(index + 1)!!.view)
            // Half a second of looper time lets the tab switch settle and the page be created
            // before its fragment is looked up.
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS)
            val page: Fragment = store.childFragmentManager.findFragmentByTag("f${index + 1}")!!
            val list = page.requireView().findViewById<RecyclerView>(R.id.moreRV)
            waitFor { list.findViewHolderForAdapterPosition(0) != null }
            val row = list.findViewHolderForAdapterPosition(0)!!.itemView
            if (detail == ThemeWallpaperDetailActivity::class.java) {
                val preview = row.findViewById<ImageView>(R.id.previewIV)
                val badge = row.findViewById<View>(R.id.unlock_wallpaper_icon)
                // The badge must lie within the preview's vertical span and share its right edge.
                assertTrue(badge.top >= preview.top && badge.bottom <= preview.bottom && badge.right == preview.right)
                // its picture from the backend, not the placeholder
                waitFor { preview.drawable !is GradientDrawable }
                // Once the placeholder GradientDrawable is replaced, the picture may be a plain
                // bitmap or a TransitionDrawable fading to it.
                assertTrue(preview.drawable is BitmapDrawable || preview.drawable is TransitionDrawable)
            }
            WindowTap.tap(row)
            val started = shadowOf(home).nextStartedActivity
            assertEquals(detail.name, started.component?.className)
            // Each detail screen is built from its started intent, and its decor view must be
            // shown.
            assertTrue(Robolectric.buildActivity(detail, started).setup().get().window.decorView.isShown)
        }
    }

    /** Opens the feed's 3D item at [position], unlocks it by a video and taps Set: the loading screen it opened. */
    private fun setThe3dItem(position: Int, key: String): ThreeDGravityWallpaperLoadingActivity {
        val (home, list) = openFeed()
        // The row is scrolled into place and laid out before its view holder is read, because an
        // off-screen position has no holder.
        list.scrollToPosition(position)
        ShadowLooper.idleMainLooper()
        WindowTap.tap(list.findViewHolderForAdapterPosition(position)!!.itemView)
        val opened = shadowOf(home).nextStartedActivity
        assertEquals(key, opened.getParcelableExtra<Wallpaper>("wallpaper")?.key)
        val detail = Robolectric.buildActivity(ThreeDGravityWallpaperActivity::class.java, opened).setup().get()
        WindowTap.tap(detail.findViewById(R.id.view_unlock_wallpaper_video))
        // the device is online
        val connectivity = detail.getSystemService(ConnectivityManager::class.java)
        // The shadow gives the active network an internet capability, and this must be in place
        // before the Set tap below.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance()
            .also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) })
        WindowTap.tap(detail.findViewById(R.id.view_set_bg))
        // Set starts the loading screen for a result; its intent is read from the shadow and the
        // screen is built from it.
        val set = shadowOf(detail).nextStartedActivityForResult.intent
        assertEquals(ThreeDGravityWallpaperLoadingActivity::class.java.name, set.component?.className)
        return Robolectric.buildActivity(ThreeDGravityWallpaperLoadingActivity::class.java, set).setup().get()
    }

    @Test
    fun a3dItemFromTheFeedIsUnlockedItsSceneDownloadedAndSetAsTheLiveWallpaper() {
        val loading = setThe3dItem(2, "3d_1")
        var picker: Intent? = null
        // Each round reads the next started-for-result intent; once one is present it is kept in
        // picker and the wait ends.
        waitFor { shadowOf(loading).nextStartedActivityForResult?.intent?.also { picker = it } != null }
        assertEquals("android.service.wallpaper.CHANGE_LIVE_WALLPAPER", picker?.action)
        // Progress at 100 shows that the scene download completed before the picker was opened.
        assertEquals(100, loading.findViewById<ProgressBar>(R.id.pb_downloading_percent).progress)
        shadowOf(loading).receiveResult(picker, Activity.RESULT_OK, null) // the system's picker sets it
        // The current wallpaper asset must point at the backend's files/ball.scene.
        assertTrue(getCurrentWallpaperAsset(loading).endsWith("files/ball.scene"))
        assertEquals(WallpapersActivity::class.java.name, shadowOf(loading).nextStartedActivity.component?.className)
        assertTrue(loading.isFinishing)
    }

    @Test
    fun a3dItemWhoseSceneFailsToDownloadSaysSo() {
        // Position 3 holds 3d_2, whose scene download fails; the loading screen must finish on its
        // own and show the download_failed toast.
        val loading = setThe3dItem(3, "3d_2")
        waitFor { loading.isFinishing }
        assertTrue(loading.isFinishing)
        assertEquals(loading.getString(R.string.download_failed), ShadowToast.getTextOfLatestToast())
    }
}
