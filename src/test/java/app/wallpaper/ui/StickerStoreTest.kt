/*
 * Robolectric tests of the sticker store against the local backend. They cover the listing of
 * seven packs, opening a pack from the popular page, adding groups freely or behind a reward ad,
 * and removing a group and a font from My Downloads. Every test starts BackendServer first through
 * the @Before method. The shared helpers wait by polling the main looper, read rows by binding
 * fresh view holders, and read StickerManager's downloaded group keys, which the add and remove
 * checks compare against.
 */
package app.wallpaper.ui

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import app.manager.StickerManager
import backend.BackendServer
import com.bralerix.ui.MyDownloadsActivity
import com.bralerix.ui.Sticker2ContentActivity
import com.bralerix.ui.Sticker2StoreActivity
import com.bralerix.ui.UserSettingActivity
import com.bralerix.zallerio.model.ZalleRioResouce
import com.bralerix.widget.UltimateRecyclerView
import com.halokeyboard.led.theme.rgb.R
import fonts.CoolFontManager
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
import ui.WindowTap

@RunWith(RobolectricTestRunner::class)
class StickerStoreTest {

    @Before
    fun startBackend() {
        BackendServer.start()
    }

    /**
     * Runs up to 500 rounds of draining the main looper and sleeping 10 ms, about 5 seconds, and
     * returns as soon as done is true. On timeout it returns silently, leaving the caller's own
     * check to report the failure.
     */
    private fun waitFor(done: () -> Boolean) {
        for (i in 0 until 500) {
            ShadowLooper.idleMainLooper()
            if (done()) return
            Thread.sleep(10)
        }
    }

    /**
     * The store screens wrap their list in UltimateRecyclerView; this returns the inner
     * RecyclerView that holds the adapter.
     */
    private fun list(activity: Activity) = activity.findViewById<UltimateRecyclerView>(R.id.recycler_view).recyclerView

    /** The rows' titles, each row bound as the list binds it. */
    private fun titles(activity: Activity): List<String> {
        val list = list(activity)
        val adapter = list.adapter!!
        // Binding a new holder for each position reads every row, including those not laid out on
        // screen, so the check covers the whole adapter.
        return (0 until adapter.itemCount).map {
            val holder = adapter.createViewHolder(list, adapter.getItemViewType(it))
            adapter.bindViewHolder(holder, it)
            holder.itemView.findViewById<TextView>(R.id.title).text.toString()
        }
    }

    private fun tapAdd(activity: Activity, position: Int) {
        val list = list(activity)
        // View type 0 is passed without asking the adapter, so the row at position must be of that
        // type. The click on its icon1 is what the tests then check against downloadedKeys.
        val holder = list.adapter!!.createViewHolder(list, 0)
        list.adapter!!.bindViewHolder(holder, position)
        holder.itemView.findViewById<android.view.View>(R.id.icon1).performClick()
    }

    /**
     * Keys of all sticker groups StickerManager has stored for the application, queried afresh on
     * every call.
     */
    private fun downloadedKeys() = StickerManager.getInstance().queryAllGroups(RuntimeEnvironment.getApplication()).map { it.key }

    @Test
    fun storeListsTheBackendsStickerGroups() {
        val store = Robolectric.buildActivity(Sticker2StoreActivity::class.java).setup().get()
        waitFor { (list(store).adapter?.itemCount ?: 0) > 0 }
        // The titles must run from Pack 1 through Pack 7, in list order.
        assertEquals((1..7).map { "Pack $it" }, titles(store))
    }

    @Test
    fun popularPageOpensATappedPackWhoseStickersShowAndTheStoreClosesByItsCloseButton() {
        // a push's page 30
        val store = Robolectric.buildActivity(Sticker2StoreActivity::class.java,
            Sticker2StoreActivity.newIntent(RuntimeEnvironment.getApplication(), 30)).setup().get()
        waitFor { list(store).childCount > 0 }
        val row = list(store).getChildAt(0)
        // The row must span the full width of its window.
        assertEquals(row.rootView.width, row.width)
        WindowTap.tap(row)

        val detail = Robolectric.buildActivity(Sticker2ContentActivity::class.java,
            shadowOf(store).nextStartedActivityForResult.intent).setup().get()
        val stickers = detail.findViewById<RecyclerView>(R.id.rv_sticker2_content)
        // The wait holds until the content list has laid out at least one sticker.
        waitFor { stickers.childCount > 0 }
        // a sticker's cell has its room in the window, before and after its image comes
        val cell = stickers.getChildAt(0).findViewById<View>(R.id.image)
        val at = IntArray(2).also { cell.getLocationInWindow(it) }
        // The cell must be shown, larger than 40 by 40 pixels, and must end above the window's
        // bottom. The message carries its size and top, so a failure shows where it landed.
        assertTrue("${cell.width}x${cell.height} at ${at[1]}", cell.isShown && cell.width > 40 && cell.height > 40
            && at[1] + cell.height <= cell.rootView.height)

        WindowTap.tap(store.findViewById(R.id.iv_close))
        // isFinishing confirms that the close tap finished the store.
        assertTrue(store.isFinishing)
    }

    /** The row of the shown list whose title is title. */
    private fun row(list: RecyclerView, title: String) = (0 until list.childCount).map { list.getChildAt(it) }
        .first { it.findViewById<TextView>(R.id.title).text.toString() == title }

    @Test
    fun myDownloadsFromTheUserSettingsRemovesAnAddedGroupAndFont() {
        val store = Robolectric.buildActivity(Sticker2StoreActivity::class.java).setup().get()
        waitFor { (list(store).adapter?.itemCount ?: 0) > 0 }
        // Position 1 is the second group, whose key the following wait expects to be pack2.
        tapAdd(store, 1)
        waitFor { "pack2" in downloadedKeys() }
        // The font is built by hand with an id and preview text and added to CoolFontManager, so
        // My Downloads also has a font to remove.
        val font = ZalleRioResouce().apply { mId = "font2"; mPreview = "𝐀𝐁𝐂" }
        CoolFontManager.getInstance().addFont(font)

        val settings = Robolectric.buildActivity(UserSettingActivity::class.java).setup().get()
        val rows = settings.supportFragmentManager.findFragmentById(R.id.fragment_container)!!.view as RecyclerView
        // The third settings row is the one that opens My Downloads, as the next assertion checks.
        rows.getChildAt(2).performClick()
        val opened = shadowOf(settings).nextStartedActivity
        assertEquals(MyDownloadsActivity::class.java.name, opened.component!!.className)
        val downloads = Robolectric.buildActivity(MyDownloadsActivity::class.java, opened).setup().get()
        waitFor { "Pack 2" in titles(downloads) }
        // The click on icon2 in the Pack 2 row must remove that group; the wait then holds until
        // pack2 leaves StickerManager's groups.
        row(list(downloads), "Pack 2").findViewById<View>(R.id.icon2).performClick()
        waitFor { "pack2" !in downloadedKeys() }
        assertFalse("pack2" in downloadedKeys())

        // After the tv_edit tap, the fonts list is looked up inside fragment_container, and the
        // font's row is matched by its preview text.
        downloads.findViewById<View>(R.id.tv_edit).performClick()
        ShadowLooper.idleMainLooper()
        val fonts = downloads.findViewById<View>(R.id.fragment_container).findViewById<RecyclerView>(R.id.recycler_view)
        row(fonts, "𝐀𝐁𝐂").findViewById<View>(R.id.iv_del).performClick()
        // The check follows the delete tap with no wait, so the font must already be gone from
        // addedFonts.
        assertFalse(font in CoolFontManager.getInstance().addedFonts)
    }

    @Test
    fun lockedGroupAsksForTheRewardAdInsteadOfAdding() {
        val store = Robolectric.buildActivity(Sticker2StoreActivity::class.java).setup().get()
        waitFor { (list(store).adapter?.itemCount ?: 0) > 0 }
        // Position 3 is the fourth group, pack4; the tap must attach the unlock dialog and add
        // nothing.
        tapAdd(store, 3)
        ShadowLooper.idleMainLooper()

        assertNotNull(store.supportFragmentManager.findFragmentByTag("Sticker2StoreUnlockDialogFragment"))
        assertFalse("pack4" in downloadedKeys())
    }

    /** The detail of the store's group at position, opened from its row. */
    private fun openDetail(position: Int): Sticker2ContentActivity {
        // Each call builds its own store and waits for its list. It then clicks the whole row to
        // capture the content screen's intent, builds that screen, and taps the hint text found
        // through its data binding.
        val store = Robolectric.buildActivity(Sticker2StoreActivity::class.java).setup().get()
        waitFor { (list(store).adapter?.itemCount ?: 0) > 0 }
        val list = list(store)
        val holder = list.adapter!!.createViewHolder(list, 0)
        list.adapter!!.bindViewHolder(holder, position)
        holder.itemView.performClick()
        val detailIntent = shadowOf(store).nextStartedActivityForResult.intent
        val detail = Robolectric.buildActivity(Sticker2ContentActivity::class.java, detailIntent).setup().get()
        ShadowLooper.idleMainLooper()
        // The content view's first child is the root bound by StickerContentBinding, so getBinding
        // returns that binding and, through it, hintText.
        val root = detail.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0)
        WindowTap.tap(androidx.databinding.DataBindingUtil.getBinding<app.binding.StickerContentBinding>(root)!!.hintText)
        return detail
    }

    @Test
    fun groupDetailAddsTheGroupAndReportsItToTheStore() {
        val detail = openDetail(4)
        // The content screen's result code must reach 32768 before pack5 is looked for among the
        // downloads.
        waitFor { shadowOf(detail).resultCode == 32768 }

        assertEquals(32768, shadowOf(detail).resultCode)
        assertTrue("pack5" in downloadedKeys())
    }

    @Test
    fun groupDetailAddsALockedGroupOnlyAfterTheRewardAd() {
        val detail = openDetail(3)
        // For the locked pack4, the unlock dialog is already attached when openDetail returns, and
        // nothing has been downloaded yet.
        val unlock = detail.supportFragmentManager.findFragmentByTag("Sticker2StoreUnlockDialogFragment") as DialogFragment
        assertFalse("pack4" in downloadedKeys())

        // The tap on the dialog's unlock button is what lets the add go through; the wait then
        // polls until pack4 appears.
        WindowTap.tap(unlock.dialog!!.findViewById(R.id.dialog_custom_theme_background_unlock_button))
        waitFor { "pack4" in downloadedKeys() }
        assertTrue("pack4" in downloadedKeys())
    }
}
