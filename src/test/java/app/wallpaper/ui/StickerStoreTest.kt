package app.wallpaper.ui

import android.app.Activity
import android.widget.TextView
import app.manager.StickerManager
import backend.BackendServer
import com.bralerix.ui.MyDownloadsActivity
import com.bralerix.ui.Sticker2ContentActivity
import com.bralerix.ui.Sticker2StoreActivity
import com.bralerix.widget.UltimateRecyclerView
import com.halokeyboard.led.theme.rgb.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class StickerStoreTest {

    @Before
    fun startBackend() {
        BackendServer.start()
    }

    private fun waitFor(done: () -> Boolean) {
        for (i in 0 until 500) {
            ShadowLooper.idleMainLooper()
            if (done()) return
            Thread.sleep(10)
        }
    }

    private fun list(activity: Activity) = activity.findViewById<UltimateRecyclerView>(R.id.recycler_view).recyclerView

    /** The rows' titles, each row bound as the list binds it. */
    private fun titles(activity: Activity): List<String> {
        val list = list(activity)
        val adapter = list.adapter!!
        return (0 until adapter.itemCount).map {
            val holder = adapter.createViewHolder(list, adapter.getItemViewType(it))
            adapter.bindViewHolder(holder, it)
            holder.itemView.findViewById<TextView>(R.id.title).text.toString()
        }
    }

    private fun tapAdd(activity: Activity, position: Int) {
        val list = list(activity)
        val holder = list.adapter!!.createViewHolder(list, 0)
        list.adapter!!.bindViewHolder(holder, position)
        holder.itemView.findViewById<android.view.View>(R.id.icon1).performClick()
    }

    private fun downloadedKeys() = StickerManager.getInstance().queryAllGroups(RuntimeEnvironment.getApplication()).map { it.key }

    @Test
    fun storeListsTheBackendsStickerGroups() {
        val store = Robolectric.buildActivity(Sticker2StoreActivity::class.java).setup().get()
        waitFor { (list(store).adapter?.itemCount ?: 0) > 0 }
        assertEquals((1..7).map { "Pack $it" }, titles(store))
    }

    @Test
    fun addedGroupAppearsInMyDownloads() {
        val store = Robolectric.buildActivity(Sticker2StoreActivity::class.java).setup().get()
        waitFor { (list(store).adapter?.itemCount ?: 0) > 0 }
        tapAdd(store, 1)
        waitFor { "pack2" in downloadedKeys() }

        val downloads = Robolectric.buildActivity(MyDownloadsActivity::class.java).setup().get()
        waitFor { "Pack 2" in titles(downloads) }
        assertTrue("Pack 2" in titles(downloads))
    }

    @Test
    fun lockedGroupAsksForTheRewardAdInsteadOfAdding() {
        val store = Robolectric.buildActivity(Sticker2StoreActivity::class.java).setup().get()
        waitFor { (list(store).adapter?.itemCount ?: 0) > 0 }
        tapAdd(store, 3)
        ShadowLooper.idleMainLooper()

        assertNotNull(store.supportFragmentManager.findFragmentByTag("Sticker2StoreUnlockDialogFragment"))
        assertFalse("pack4" in downloadedKeys())
    }

    @Test
    fun groupDetailAddsTheGroupAndReportsItToTheStore() {
        val store = Robolectric.buildActivity(Sticker2StoreActivity::class.java).setup().get()
        waitFor { (list(store).adapter?.itemCount ?: 0) > 0 }
        val list = list(store)
        val holder = list.adapter!!.createViewHolder(list, 0)
        list.adapter!!.bindViewHolder(holder, 4)
        holder.itemView.performClick()
        val detailIntent = shadowOf(store).nextStartedActivityForResult.intent

        val detail = Robolectric.buildActivity(Sticker2ContentActivity::class.java, detailIntent).setup().get()
        ShadowLooper.idleMainLooper()
        val root = detail.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0)
        androidx.databinding.DataBindingUtil.getBinding<app.binding.StickerContentBinding>(root)!!.hintText.performClick()
        waitFor { shadowOf(detail).resultCode == 32768 }

        assertEquals(32768, shadowOf(detail).resultCode)
        assertTrue("pack5" in downloadedKeys())
    }
}
