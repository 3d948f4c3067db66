/*
 * Exercises the theme editor and the screens around it through taps and swipes dispatched in the
 * window. Each test checks that a choice lands on the theme being edited, read through
 * CustomizeThemeHelper's active handle, or in the shared ThemeManager. Tests that need remote
 * sounds, fonts, backgrounds or previews start BackendServer first. A download runs by building
 * DownloadService from the intent the app started. Lists fill from background work, so the tests
 * alternate short real sleeps with main-looper idling until a condition holds, and only then
 * assert.
 */
package com.bralerix.customize

import com.android.inputmethod.latin.KeyboardTests
import android.content.Intent
import android.graphics.Bitmap
import android.media.SoundPool
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.keyboard.sound.SoundFactory
import app.lottie.EventLogger
import backend.BackendServer
import com.android.inputmethod.latin.InputManager
import com.bralerix.model.CustomTheme2
import com.bralerix.service.DownloadService
import com.bralerix.ikeyboarduirestruct.NavigationActivityNew
import com.bralerix.ikeyboarduirestruct.PAGE_THEME
import com.bralerix.ui.CustomizeManagementActivity
import com.bralerix.vip.VipSquareActivity
import com.google.android.material.tabs.TabLayout
import com.halokeyboard.led.theme.rgb.R
import keyboard.theme.CustomizeThemeHelper
import keyboard.theme.ThemeManager
import led.customize.CustomizeLedFragment
import led.customize.CustomizeMaterialFragment
import led.customize.CustomizeStylesFragment
import led.customize.FontFragment
import led.customize.LightingEffectFragment
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.util.ReflectionHelpers
import ui.WindowTap
import java.io.File

@RunWith(RobolectricTestRunner::class)
class CustomizeThemeActivityTest {

    companion object {
        /** The main looper runs, 100 ms at a time, until done (10 s at most). */
        private fun waitFor(done: () -> Boolean) {
            // The condition is checked before idling, so a condition already true returns at once.
            // 1000 passes of 100 ms looper time give the 10 s cap, and the 10 ms real sleep lets
            // background threads move. On timeout it returns quietly and the caller's assertion
            // reports the failure.
            for (i in 0 until 1000) {
                if (done()) return
                ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS)
                Thread.sleep(10)
            }
        }

        /**
         * Forces a full-screen measure and layout of 1080 by 1920, so the view and its children
         * get nonzero sizes and positions before they are read or clicked.
         */
        private fun layout(view: View) {
            view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            view.layout(0, 0, 1080, 1920)
        }

        /** A new theme saved in the editor by taps, the keyboard up; returns the editor and how many themes were saved before. */
        fun saveAThemeInTheEditor(): Pair<CustomizeThemeActivity, Int> {
            // The keyboard is up: the save takes its picture for the theme's preview.
            KeyboardTests.start(KeyboardTests.newEditor())
            // Themes an earlier test saved stay in the shared ThemeManager.
            val saved = ThemeManager.getInstance().userThemes.size
            // The editor is built only after the keyboard is up, so the save has a keyboard to
            // take its picture from.
            val editor = Robolectric.buildActivity(CustomizeThemeActivity::class.java).setup().get()
            // The first tap brings up the keyboard, the second saves.
            WindowTap.tap(editor.findViewById(R.id.tv_custom_save))
            WindowTap.tap(editor.findViewById(R.id.tv_custom_save))
            // The keyboard view needs a size before its picture can be taken. The wait then ends
            // once ThemeManager holds one more theme than before.
            layout(EventLogger.getKeyboardView())
            waitFor { ThemeManager.getInstance().userThemes.size > saved }
            return Pair(editor, saved)
        }
    }

    @Test
    fun choosingAnEffectSetsItOnTheThemeBeingEdited() {
        val activity = Robolectric.buildActivity(CustomizeThemeActivity::class.java).setup().get()
        // Page 2 of the editor's pager holds the lighting effect fragment. Idling lets that
        // fragment attach, and single() fails if it is missing or present twice.
        activity.findViewById<ViewPager2>(R.id.vp_custom).currentItem = 2
        ShadowLooper.idleMainLooper()
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<LightingEffectFragment>().single()
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        // The first button style (the second is pre-selected) is tapped and shows its mark.
        WindowTap.tap(list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById(R.id.button_style_img))
        val mark = list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.choose_layout)
        assertTrue(mark.isShown && mark.height > 0)
        // Laying out again gives the rows further down the list view holders, so position 6 can be
        // clicked.
        layout(list)
        // The first effect is pre-selected, so the second (remote config "stars") is chosen.
        list.findViewHolderForAdapterPosition(6)!!.itemView.performClick()
        // lottieBtnEffect holds the chosen effect's name on the edited model.
        assertEquals("stars", CustomizeThemeHelper.getActiveHandle()!!.themeModel.lottieBtnEffect)
    }

    @Test
    fun savedThemeIsListedInMyThemesAndAppliedFromItsSavePage() {
        val (editor, saved) = saveAThemeInTheEditor()

        val myThemes = Robolectric.buildActivity(CustomizeManagementActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        val list = myThemes.findViewById<RecyclerView>(R.id.recycler_view)
        // The "add" entry and the saved themes.
        assertEquals(saved + 2, list.adapter!!.itemCount)

        // The save page the editor opened: locked, the reward ad unlocks it, then its Apply completes.
        val savePage = generateSequence { shadowOf(editor).nextStartedActivity }
            .first { it.component?.className == CustomizeThemeSaveActivity::class.java.name }
        val save = Robolectric.buildActivity(CustomizeThemeSaveActivity::class.java, savePage).setup().get()
        // Get VIP: a tap on the word over its button opens the VIP page
        val getVip = ArrayList<View>().also { save.window.decorView.findViewsWithText(it, save.getString(R.string.get_vip), View.FIND_VIEWS_WITH_TEXT) }
        WindowTap.tap(getVip.single())
        assertEquals(VipSquareActivity::class.java.name, shadowOf(save).nextStartedActivity.component!!.className)
        WindowTap.tap(save.findViewById(R.id.tv_apply))
        // The completion mark turns visible asynchronously after Apply, hence the wait before the
        // check.
        WindowTap.tap(save.findViewById(R.id.tv_customize_theme_save_apply))
        val complete = save.findViewById<View>(R.id.iv_apply_complete)
        waitFor { complete.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, complete.visibility)
    }

    @Test
    fun deletedThemeStaysDeleted() {
        // a theme saved before
        val themes = ThemeManager.getInstance()
        // The theme is added and persisted before the screen opens, so count already includes it.
        val theme = themes.createTheme(CustomTheme2.createDefaultTheme(true))
        themes.addUserTheme(theme)
        themes.persistUserThemes()
        val count = themes.userThemes.size

        val myThemes = Robolectric.buildActivity(CustomizeManagementActivity::class.java).setup().get()
        val list = myThemes.findViewById<RecyclerView>(R.id.recycler_view)
        // Waits up to about 3 s for more rows than themes, which means the "add" entry and every
        // theme are listed.
        for (i in 0 until 300) {
            if (list.adapter!!.itemCount > count) break
            Thread.sleep(10)
            ShadowLooper.idleMainLooper()
        }
        // delete mode, the theme, delete: tapped in the window
        val delete = myThemes.findViewById<View>(R.id.iv_customize_management_delete)
        WindowTap.tap(delete)
        assertTrue(delete.isActivated)
        // The row index is the theme's index plus one, because the "add" entry comes first. In
        // delete mode this tap selects the theme, and the next tap on delete confirms and leaves
        // delete mode.
        WindowTap.tap(list.findViewHolderForAdapterPosition(themes.userThemes.indexOf(theme) + 1)!!.itemView)
        WindowTap.tap(delete)
        assertFalse(delete.isActivated)
        // After the deletion the list shows count rows: one theme fewer, plus the "add" entry.
        for (i in 0 until 300) {
            if (list.adapter!!.itemCount == count) break
            Thread.sleep(10)
            ShadowLooper.idleMainLooper()
        }

        val reopened = Robolectric.buildActivity(CustomizeManagementActivity::class.java).setup().get()
        // A fixed second of real time with idling lets the fresh screen load before its count is
        // compared. ThemeManager must then also fail to find the key.
        for (i in 0 until 100) {
            Thread.sleep(10)
            ShadowLooper.idleMainLooper()
        }
        assertEquals(count, reopened.findViewById<RecyclerView>(R.id.recycler_view).adapter!!.itemCount)
        assertNull(themes.findUserTheme(theme.keyName))
    }

    /** My themes from the Theme tab's menu: a row (its preview a wide picture) opens its page, whose Apply applies the theme. */
    @Test
    fun myThemesRowOpensItsPageWhoseApplyAppliesTheTheme() {
        BackendServer.start()
        val themes = ThemeManager.getInstance()
        val theme = themes.createTheme(CustomTheme2.createDefaultTheme(true))
        val picture = File(RuntimeEnvironment.getApplication().filesDir, "preview.png")
        // A 1080 by 600 PNG, wider than tall, is written to the app's files and set as the theme's
        // preview, so the row shows a wide picture.
        picture.outputStream().use { Bitmap.createBitmap(1080, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        theme.themeModel.previewImagePath = picture.path
        themes.addUserTheme(theme)

        val home = Robolectric.buildActivity(NavigationActivityNew::class.java,
            Intent().putExtra("currentFragment", PAGE_THEME)).setup().get()
        val menu = home.findViewById<ViewGroup>(R.id.button_expandable)
        // The expandable button's last child opens the menu, after which its first child is the My
        // themes entry.
        WindowTap.tap(menu.getChildAt(menu.childCount - 1)) // opens the menu over it
        WindowTap.tap(menu.getChildAt(0)) // My themes
        val myThemes = Robolectric.buildActivity(CustomizeManagementActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        val list = myThemes.findViewById<RecyclerView>(R.id.recycler_view)
        // The list is ready once it shows every user theme plus the "add" entry.
        waitFor { list.adapter!!.itemCount == themes.userThemes.size + 1 }
        ShadowLooper.idleMainLooper()
        // the floating button shows its mark and opens the keyboard page
        val fab = myThemes.findViewById<ImageView>(R.id.fab_keyboard_apply)
        // The floating button must carry a drawable with a real width, so its mark is actually
        // drawn.
        assertTrue(fab.drawable != null && fab.drawable.intrinsicWidth > 0)
        WindowTap.tap(fab)
        assertEquals(CustomizeManagementKeyboardActivity::class.java.name, shadowOf(myThemes).nextStartedActivity.component!!.className)
        val row = list.findViewHolderForAdapterPosition(themes.userThemes.indexOf(theme) + 1)!!.itemView
        val at = IntArray(2).also { row.getLocationInWindow(it) }
        // The row's top and bottom must fall within the root view's height, so the tap hits a row
        // a user could see.
        assertTrue("the row lies in the window", at[1] >= 0 && at[1] + row.height <= row.rootView.height)
        WindowTap.tap(row)

        // its page: unlocked by the reward ad, then Apply, a word on one line
        val page = Robolectric.buildActivity(CustomizeManagementKeyboardActivity::class.java, shadowOf(myThemes).nextStartedActivity).setup()
        WindowTap.tap(page.get().findViewById(R.id.reward_btn))
        val apply = page.get().findViewById<TextView>(R.id.tv_keyboard_apply)
        // A line count of 1 confirms the Apply label fits on one line.
        assertEquals(1, apply.lineCount)
        WindowTap.tap(apply)
        assertTrue(page.get().findViewById<View>(R.id.iv_apply_complete).isShown)
        // The page is paused and stopped before the check, so the applied theme is the one
        // ThemeManager holds after the page leaves the foreground.
        page.pause().stop()
        assertEquals(theme.keyName, themes.currentTheme.keyName)
    }

    @Test
    fun choosingAServerSoundDownloadsItAndAKeyPressPlaysIt() {
        BackendServer.start()
        val activity = Robolectric.buildActivity(CustomizeThemeActivity::class.java).setup().get()
        // Page 4, reached without smooth scrolling, holds the material fragment with the sounds.
        // The wait needs more than one row, because row 0 is the system click.
        activity.findViewById<ViewPager2>(R.id.vp_custom).setCurrentItem(4, false)
        ShadowLooper.idleMainLooper()
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<CustomizeMaterialFragment>().single()
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        for (i in 0 until 300) {
            if ((list.adapter?.itemCount ?: 0) > 1) break
            Thread.sleep(10)
            ShadowLooper.idleMainLooper()
        }
        // The system click comes first, then the backend's sounds.
        WindowTap.tap(list.findViewHolderForAdapterPosition(1)!!.itemView)
        // The system starts the download service.
        val download = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService
        // The service is created and given the app's intent by hand, with no flags and start id 1,
        // because under Robolectric the start is only recorded.
        Robolectric.buildService(DownloadService::class.java, download).create().startCommand(0, 1)
        val theme = CustomizeThemeHelper.getActiveHandle()!!.themeModel
        // The sound is set on the model only after the download finishes, so the test polls for up
        // to about 3 s.
        for (i in 0 until 300) {
            if (theme.sound != null) break
            Thread.sleep(10)
            ShadowLooper.idleMainLooper()
        }
        assertEquals("Click", theme.sound?.name)
        // The chosen row shows its mark.
        val mark = list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.view_lighting_sound_selected)
        assertTrue(mark.isShown && mark.height > 0)

        // The theme being edited is on the keyboard: a key press plays its unpacked sound.
        KeyboardTests.start(KeyboardTests.newEditor())
        KeyboardTests.tap('a'.code)
        // The private sound pool is read by reflection. Its shadow records the paths played, so
        // the check proves the unpacked click_other.wav from the Click sound's directory was
        // played.
        val pool: SoundPool = ReflectionHelpers.getField(InputManager.getInstance(), "soundPool")
        val click = File(SoundFactory.getInstance().getSoundDirectory("Click"), "click_other.wav")
        assertTrue(shadowOf(pool).wasPathPlayed(click.path))
    }

    @Test
    fun choosingAServerFontDownloadsItAndSetsItOnTheThemeBeingEdited() {
        BackendServer.start()
        val activity = Robolectric.buildActivity(CustomizeThemeActivity::class.java).setup().get()
        // Page 3 holds the font fragment. Row 5 is the first backend font, after the system font
        // and the four bundled ones.
        activity.findViewById<ViewPager2>(R.id.vp_custom).currentItem = 3
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<FontFragment>().single()
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        // The system font and the four bundled ones come first, then the backend's.
        for (i in 0 until 300) {
            if ((list.adapter?.itemCount ?: 0) > 5) break
            Thread.sleep(10)
            ShadowLooper.idleMainLooper()
        }
        layout(list)
        list.findViewHolderForAdapterPosition(5)!!.itemView.performClick()
        val theme = CustomizeThemeHelper.getActiveHandle()!!.themeModel
        // Font downloads get up to about 10 s of polling before the name check.
        for (i in 0 until 1000) {
            if (theme.font != null) break
            Thread.sleep(10)
            ShadowLooper.idleMainLooper()
        }
        assertEquals("Block", theme.font?.fontName)
    }

    @Test
    fun swipingTheStyleCarouselSetsTheNextStyleOnTheThemeBeingEdited() {
        val activity = Robolectric.buildActivity(CustomizeThemeActivity::class.java).setup().get()
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<CustomizeStylesFragment>().single()
        val styles = fragment.requireView().findViewById<ViewPager2>(R.id.vp_customize_styles)
        // The carousel needs at least two styles, so there is a next one to swipe to.
        waitFor { (styles.adapter?.itemCount ?: 0) > 1 }
        // A finger drawn leftwards over the carousel, in steps under the touch slop, through the window.
        ShadowLooper.idleMainLooper()
        val at = IntArray(2).also { styles.getLocationInWindow(it) }
        // The finger starts at 80 % of the carousel's width and half its height, in window
        // coordinates. It makes 30 moves of 6 px each over 300 ms and lifts 180 px to the left, at
        // the last move's x.
        val x = at[0] + styles.width * 0.8f
        val y = at[1] + styles.height / 2f
        val root = styles.rootView
        val now = SystemClock.uptimeMillis()
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0))
        for (i in 1..30) {
            root.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 10, MotionEvent.ACTION_MOVE, x - i * 6f, y, 0))
        }
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 310, MotionEvent.ACTION_UP, x - 180f, y, 0))
        // Two seconds of looper time let the carousel settle and its selection reach the theme.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS)
        // The editor stays on its style tab, and the carousel's second style, "Ocean" (remote config diy_style), is set.
        assertEquals(0, activity.findViewById<ViewPager2>(R.id.vp_custom).currentItem)
        assertEquals("#00C6FF,#0072FF,#00FFD5", CustomizeThemeHelper.getActiveHandle()!!.themeModel.ledLighting.getColors())
    }

    @Test
    fun aPresetBackgroundIsDownloadedFromTheBackendAndSetOnTheThemeBeingEdited() {
        BackendServer.start()
        val activity = Robolectric.buildActivity(CustomizeThemeActivity::class.java).setup().get()
        // Tab 1 brings up the LED fragment and is tapped through its tab view.
        WindowTap.tap(activity.findViewById<TabLayout>(R.id.tab_custom).getTabAt(1)!!.view)
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<CustomizeLedFragment>().single()
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        // More than three rows means position 3, bg_2, exists.
        waitFor { (list.adapter?.itemCount ?: 0) > 3 }
        // The group's title, the gallery, bg_1, then bg_2.
        WindowTap.tap(list.findViewHolderForAdapterPosition(3)!!.itemView)
        val download = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService
        Robolectric.buildService(DownloadService::class.java, download).create().startCommand(0, 1)
        val theme = CustomizeThemeHelper.getActiveHandle()!!.themeModel
        waitFor { theme.backgroundImagePath != null }
        // The stored background must match, byte for byte, the backend's stub file, read by a path
        // relative to the working directory.
        assertArrayEquals(File("../stubs/backend/files/diy_bg/bg_2.png").readBytes(), File(theme.backgroundImagePath!!).readBytes())
    }
}
