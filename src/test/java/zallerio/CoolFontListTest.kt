package zallerio

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.zallerio.viewmodel.ZalleRioListViewModel
import backend.BackendServer
import com.bralerix.ikeyboarduirestruct.NavigationActivityNew
import com.bralerix.ui.MyDownloadsActivity
import com.bralerix.ui.UserSettingActivity
import com.halokeyboard.led.theme.rgb.R
import fonts.CoolFontManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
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
    fun myDownloadsFontsPageSaysItHasNoFontsAndFindMoreOpensTheHome() {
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
        assertEquals(NavigationActivityNew::class.java.name, shadowOf(downloads).nextStartedActivity.component!!.className)
        assertTrue(downloads.isFinishing)
    }
}
