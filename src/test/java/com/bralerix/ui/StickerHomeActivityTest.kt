/*
 * Walks the sticker home's tabs against a local backend: cool fonts, stickers, emoticons, text art
 * and phrases. openTab starts BackendServer and launches the home on a tab. shownList polls the
 * StickerStoreFragment's resumed child page until its recycler_view has rows. tapRow binds a fresh
 * holder at a position, clicks it and returns the intent that click started. Each test then builds
 * the detail screen from that intent, taps its action with WindowTap, and checks the result in
 * ZalleRio, EmoticonStore or TermsManager.
 */
package com.bralerix.ui

import android.view.inputmethod.InputMethodInfo
import android.view.inputmethod.InputMethodManager
import androidx.recyclerview.widget.RecyclerView
import app.terms2.TermsManager
import app.emoticon.EmoticonContentActivity
import app.store.EmoticonStore
import app.wallpaper.ui.StickerStoreFragment
import com.bralerix.model.Sticker2
import com.google.android.material.tabs.TabLayout
import com.bralerix.widget.UltimateRecyclerView
import backend.BackendServer
import com.bralerix.talletor.ui.TalleTorContentActivity
import com.android.inputmethod.latin.LatinIME
import com.bralerix.modularization.ZalleRio
import com.bralerix.terms.model.TermsResources
import com.bralerix.terms.ui.TermsContentActivity
import com.bralerix.zallerio.ZalleRioContentActivity
import com.halokeyboard.led.theme.rgb.R
import fonts.CoolFontManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import ui.WindowTap
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StickerHomeActivityTest {

    /** Opens the sticker home on a tab and waits for the tab's list to fill. */
    private fun openTab(tab: Int): Pair<StickerHomeActivity, RecyclerView> {
        BackendServer.start()
        val intent = StickerHomeActivity.createIntent(RuntimeEnvironment.getApplication(), tab)
        val home = Robolectric.buildActivity(StickerHomeActivity::class.java, intent).setup().get()
        return Pair(home, shownList(home))
    }

    /** The list of the page the pager shows (the resumed one), once it shows rows. */
    private fun shownList(home: StickerHomeActivity): RecyclerView {
        var list: RecyclerView? = null
        // Up to 500 rounds of an idle followed by a 10 ms sleep, about five seconds; the fragment
        // lookup is repeated each round because no page may be resumed yet.
        for (i in 0 until 500) {
            ShadowLooper.idleMainLooper()
            val store = home.supportFragmentManager.fragments.first { it is StickerStoreFragment }
            // Only the resumed child page is used, so a page the pager built off screen is never
            // read.
            val view = store.childFragmentManager.fragments.firstOrNull { it.isResumed }?.view?.findViewById<android.view.View>(R.id.recycler_view)
            // recycler_view is either an UltimateRecyclerView, whose inner list is taken, or a
            // plain RecyclerView; any other non-null view makes the cast throw.
            list = (view as? UltimateRecyclerView)?.recyclerView ?: view as RecyclerView?
            if ((list?.childCount ?: 0) > 0) break
            Thread.sleep(10)
        }
        // Throws if no page was ever resumed; a list still without rows after the last round is
        // returned as it is.
        return list!!
    }

    /** Taps the list's row at position, bound as the list binds it, and gives the screen it starts. */
    private fun tapRow(home: StickerHomeActivity, list: RecyclerView, position: Int): android.content.Intent {
        // The holder is created and bound directly, so a row can be tapped even when it is not
        // laid out; view type 0 is used for every position.
        val holder = list.adapter!!.createViewHolder(list, 0)
        list.adapter!!.bindViewHolder(holder, position)
        holder.itemView.performClick()
        // Robolectric's nextStartedActivity removes the intent it returns, so each call sees only
        // what its own click started.
        return shadowOf(home).nextStartedActivity
    }

    @Test
    fun coolFontTabOpensAFontsDetailInThatFontWhereItIsAddedAndApplied() {
        val (home, list) = openTab(0)
        // The cool-font tab's adapter must hold exactly 6 items.
        assertEquals(6, list.adapter!!.itemCount)

        val detailIntent = tapRow(home, list, 0)
        assertEquals(ZalleRioContentActivity::class.java.name, detailIntent.component!!.className)

        val detail = Robolectric.buildActivity(ZalleRioContentActivity::class.java, detailIntent).setup().get()
        ShadowLooper.idleMainLooper()
        // The detail shows its sample text rendered in the tapped font.
        assertEquals("𝐇𝐞𝐥𝐥𝐨 𝐖𝐨𝐫𝐥𝐝", detail.findViewById<android.widget.TextView>(R.id.tv_cool_font_content).text.toString())

        val root = detail.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0)
        // firstLabel and titleText are reached through the data binding of the content root, not
        // by view id.
        val binding = androidx.databinding.DataBindingUtil.getBinding<app.binding.ZalleRioContentBinding>(root)!!
        WindowTap.tap(binding.firstLabel)
        // Three seconds of main-looper time let the add finish, after which the title must read
        // the apply label that the next tap triggers.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals(detail.getString(R.string.button_apply), binding.titleText.text.toString())
        WindowTap.tap(binding.titleText)
        // The keyboard now writes in the font.
        assertEquals("𝐇𝐞𝐥𝐥𝐨", ZalleRio.getInstance().getZalleRioString("Hello", CoolFontManager.getInstance().currentFont))
    }

    @Test
    fun stickerTabOpensATappedPack() {
        // The theme tab's sticker button opens the hub on its first tab; the user turns to the Sticker tab.
        val (home, _) = openTab(StickerStoreFragment.TAB_ZALLERIO)
        val tabs = home.findViewById<TabLayout>(R.id.fragment_sticker_store_fragment_tab_layout)
        WindowTap.tap(tabs.getTabAt(StickerStoreFragment.TAB_STICKER)!!.view)
        // shownList runs again after the tab tap, so the list comes from the sticker page that is
        // now resumed.
        val list = shownList(home)
        // Unlike tapRow, this taps a laid-out child, so the first row must be on screen.
        WindowTap.tap(list.getChildAt(0))

        val detail = shadowOf(home).nextStartedActivity
        assertEquals(Sticker2ContentActivity::class.java.name, detail.component!!.className)
        // The started intent carries the tapped StickerGroup as the group parcelable, and the
        // first row's key is pack1.
        assertEquals("pack1", detail.getParcelableExtra<Sticker2.StickerGroup>("group")!!.key)
    }

    @Test
    fun emoticonTabListsTheBackendsGroupsAndTheDetailAddsOneToTheKeyboard() {
        val (home, list) = openTab(2)
        assertEquals(4 + 5, list.adapter!!.itemCount)

        val detailIntent = tapRow(home, list, 0)
        val detail = Robolectric.buildActivity(EmoticonContentActivity::class.java, detailIntent).setup().get()
        ShadowLooper.idleMainLooper()
        val root = detail.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0)
        WindowTap.tap(androidx.databinding.DataBindingUtil.getBinding<app.binding.EmoticonContentBinding>(root)!!.actionButton)
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        // After the action tap and three seconds of looper time, Happy must be among
        // EmoticonStore's user keys.
        assertTrue(EmoticonStore.getUserKeys().contains("Happy"))
    }

    @Test
    fun textArtAndPhraseTabsOpenTheTappedItemsDetailWherePhrasesAreAddedAndTried() {
        val (artHome, artList) = openTab(3)
        val artIntent = tapRow(artHome, artList, 0)
        assertEquals(TalleTorContentActivity::class.java.name, artIntent.component!!.className)
        // The text-art detail is only built, not tapped, so building it without an exception is
        // the whole check for that tab.
        Robolectric.buildActivity(TalleTorContentActivity::class.java, artIntent).setup()

        val (termsHome, termsList) = openTab(4)
        val termsIntent = tapRow(termsHome, termsList, 0)
        assertEquals(TermsContentActivity::class.java.name, termsIntent.component!!.className)
        val terms = Robolectric.buildActivity(TermsContentActivity::class.java, termsIntent).setup().get()
        // The keyboard is enabled, as adding asks.
        val app = RuntimeEnvironment.getApplication()
        // Registers the app's LatinIME as an enabled input method in the shadow
        // InputMethodManager, so that adding a phrase goes on to the try screen.
        shadowOf(app.getSystemService(InputMethodManager::class.java)).setEnabledInputMethodInfoList(
            listOf(InputMethodInfo(app.packageName, LatinIME::class.java.name, "keyboard", null)))
        WindowTap.tap(terms.findViewById(R.id.tv_terms_download))
        // Download is tapped first and the looper advanced three seconds so its result is in place
        // before add is tapped.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        WindowTap.tap(terms.findViewById(R.id.tv_terms_add))

        assertEquals(KeyboardNewTryActivity::class.java.name, shadowOf(terms).nextStartedActivity.component!!.className)
        // The phrase resource is read back from the intent that opened the detail, and
        // TermsManager must then hold resources under its subCategory.
        val added = termsIntent.getSerializableExtra(TermsContentActivity.RESOURCE_KEY) as TermsResources
        assertNotNull(TermsManager.loadResources(added.subCategory!!))
    }
}
