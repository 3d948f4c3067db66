/*
 * Robolectric test that a theme saved through the editor test's helper is listed on the home
 * screen's DIY tab, and that tapping it starts the try screen. The theme is saved before the home
 * activity is built, so the DIY list has a saved theme to show when its tab opens.
 */
package app.wallpaper.ui

import androidx.recyclerview.widget.RecyclerView
import com.bralerix.customize.CustomizeThemeActivityTest
import com.bralerix.ikeyboarduirestruct.NavigationActivityNew
import com.bralerix.ikeyboarduirestruct.PAGE_DIY
import com.bralerix.ui.KeyboardNewTryActivity
import com.google.android.material.tabs.TabLayout
import com.halokeyboard.led.theme.rgb.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ui.WindowTap

@RunWith(RobolectricTestRunner::class)
class DiyThemeFragmentTest {

    @Test
    fun aThemeSavedInTheEditorIsListedOnTheDiyTabAndOpensTheTryScreen() {
        CustomizeThemeActivityTest.saveAThemeInTheEditor()

        // The home's DIY tab.
        val home = Robolectric.buildActivity(NavigationActivityNew::class.java).setup().get()
        val tabs = home.findViewById<TabLayout>(R.id.home_tabs)
        // The last tab is taken as the DIY one; with five tabs, tabCount - 1 taps index 4.
        WindowTap.tap(tabs.getTabAt(tabs.tabCount - 1)!!.view)
        val fragment = home.supportFragmentManager.findFragmentByTag(PAGE_DIY) as DiyThemeFragment
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        // A tap on the group's title opens it: its header card, then the saved themes, the newest last.
        WindowTap.tap(list.findViewHolderForAdapterPosition(0)!!.itemView)
        // itemCount - 1 is the last row once the group is open, which is where the newest saved
        // theme sits.
        WindowTap.tap(list.findViewHolderForAdapterPosition(list.adapter!!.itemCount - 1)!!.itemView)
        assertEquals(KeyboardNewTryActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
    }
}
