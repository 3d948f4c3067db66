package zallerio

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.zallerio.viewmodel.ZalleRioListViewModel
import app.lottie.EventLogger
import app.wallpaper.ui.StickerStoreFragment
import backend.BackendServer
import com.android.inputmethod.latin.KeyboardTests
import com.bralerix.ikeyboarduirestruct.NavigationActivity
import com.bralerix.ikeyboarduirestruct.NavigationActivityNew
import com.bralerix.inputmethod.keyboard.ui.view.function.FunEntryView
import com.bralerix.ui.MyDownloadsActivity
import com.bralerix.ui.StickerHomeActivity
import com.bralerix.ui.UserSettingActivity
import com.google.android.material.tabs.TabLayout
import com.halokeyboard.led.theme.rgb.R
import fonts.CoolFontManager
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import panel.PanelType
import ui.WindowTap

@RunWith(RobolectricTestRunner::class)
class CoolFontListTest {

    @Test
    fun coolFontListShowsBackendFontsThenDefault() {
        BackendServer.start()
        val viewModel = ZalleRioListViewModel()
        viewModel.loadData()
        for (i in 0 until 300) {
            if (viewModel.coolFonts.value != null) break
            Thread.sleep(10)
            ShadowLooper.idleMainLooper()
        }
        assertEquals(listOf("font1", "font2", "font3", "font4", "font5", "Default"), viewModel.coolFonts.value!!.map { it.id })
    }

    @Test
    fun myDownloadsFontsPageSaysItHasNoFontsAndFindMoreOpensTheCoolFontTab() {
        BackendServer.start()
        CoolFontManager.getInstance().addedFonts.forEach { CoolFontManager.getInstance().removeFont(it) }
        val settings = Robolectric.buildActivity(UserSettingActivity::class.java).setup().get()
        val rows = settings.supportFragmentManager.findFragmentById(R.id.fragment_container)!!.view as RecyclerView
        WindowTap.tap(rows.getChildAt(2))
        val downloads = Robolectric.buildActivity(MyDownloadsActivity::class.java, shadowOf(settings).nextStartedActivity).setup().get()
        ShadowLooper.idleMainLooper()

        val fonts = downloads.findViewById<View>(R.id.fragment_container)
        val empty = fonts.findViewById<View>(R.id.llEmpty)
        val at = IntArray(2).also { empty.getLocationInWindow(it) }
        assertTrue("${empty.width}x${empty.height} at ${at[1]}", empty.isShown && empty.width > 0 && empty.height > 0
            && at[1] + empty.height <= empty.rootView.height)
        WindowTap.tap(fonts.findViewById(R.id.llFindMore))
        val home = shadowOf(downloads).nextStartedActivity
        assertEquals(NavigationActivityNew::class.java.name, home.component!!.className)
        assertTrue(downloads.isFinishing)
        assertOpensTheCoolFontTab(home)
    }

    @Test
    fun keyboardsCoolFontBarAddOpensTheCoolFontTab() {
        BackendServer.start()
        KeyboardTests.startInWindow(KeyboardTests.newEditor())
        val toolbar = KeyboardTests.find(EventLogger.getPanel(PanelType.BOARD_INPUT).rootView, FunEntryView::class.java)
        WindowTap.tap(toolbar.getChildAt(4)) // the cool font entry opens its bar
        WindowTap.tap(EventLogger.getPanel(PanelType.EXTRA_COOL_FONT_SELECTOR_BAR).rootView.findViewById(R.id.iv_add_selector_bar))
        // the launcher, which hands its extras on to the home
        val launcher = Robolectric.buildActivity(NavigationActivity::class.java,
            shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity).setup().get()
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        assertOpensTheCoolFontTab(generateSequence { shadowOf(launcher).nextStartedActivity }
            .first { it.component?.className == NavigationActivityNew::class.java.name })
    }

    /** The home opened with this intent opens the sticker home on its cool font tab. */
    private fun assertOpensTheCoolFontTab(home: Intent) {
        val opened = Robolectric.buildActivity(NavigationActivityNew::class.java, home).setup().get()
        val stickerHome = generateSequence { shadowOf(opened).nextStartedActivity }
            .first { it.component?.className == StickerHomeActivity::class.java.name }
        val page = Robolectric.buildActivity(StickerHomeActivity::class.java, stickerHome).setup().get()
        val tabs = page.findViewById<TabLayout>(R.id.fragment_sticker_store_fragment_tab_layout)
        assertEquals(StickerStoreFragment.TAB_ZALLERIO, tabs.selectedTabPosition)
    }
}
