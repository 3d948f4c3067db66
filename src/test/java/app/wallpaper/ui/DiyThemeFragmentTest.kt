package app.wallpaper.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.lottie.EventLogger
import com.android.inputmethod.latin.KeyboardTests
import com.bralerix.customize.CustomizeThemeActivity
import com.bralerix.ikeyboarduirestruct.NavigationActivityNew
import com.bralerix.ikeyboarduirestruct.PAGE_DIY
import com.bralerix.ui.KeyboardNewTryActivity
import com.google.android.material.tabs.TabLayout
import com.halokeyboard.led.theme.rgb.R
import keyboard.theme.ThemeManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import ui.WindowTap

@RunWith(RobolectricTestRunner::class)
class DiyThemeFragmentTest {

    private fun layout(view: View) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 1080, 1920)
    }

    @Test
    fun aThemeSavedInTheEditorIsListedOnTheDiyTabAndOpensTheTryScreen() {
        // The keyboard is up: the save takes its picture for the theme's preview.
        KeyboardTests.start(KeyboardTests.newEditor())
        // Themes an earlier test saved stay in the shared ThemeManager.
        val saved = ThemeManager.getInstance().userThemes.size
        val editor = Robolectric.buildActivity(CustomizeThemeActivity::class.java).setup().get()
        // The first tap brings up the keyboard, the second saves.
        WindowTap.tap(editor.findViewById(R.id.tv_custom_save))
        WindowTap.tap(editor.findViewById(R.id.tv_custom_save))
        layout(EventLogger.getKeyboardView())
        for (i in 0 until 1000) {
            if (ThemeManager.getInstance().userThemes.size > saved) break
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS)
            Thread.sleep(10)
        }

        // The home's DIY tab.
        val home = Robolectric.buildActivity(NavigationActivityNew::class.java).setup().get()
        val tabs = home.findViewById<TabLayout>(R.id.home_tabs)
        WindowTap.tap(tabs.getTabAt(tabs.tabCount - 1)!!.view)
        val fragment = home.supportFragmentManager.findFragmentByTag(PAGE_DIY) as DiyThemeFragment
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        // A tap on the group's title opens it: its header card, then the saved themes, the newest last.
        WindowTap.tap(list.findViewHolderForAdapterPosition(0)!!.itemView)
        WindowTap.tap(list.findViewHolderForAdapterPosition(list.adapter!!.itemCount - 1)!!.itemView)
        assertEquals(KeyboardNewTryActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
    }
}
