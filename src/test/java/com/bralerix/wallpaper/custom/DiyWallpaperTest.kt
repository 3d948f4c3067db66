/*
 * Covers the DIY wallpaper editor end to end, using the local backend and the
 * RecordingWallpaperManager shadow. The first test opens a wallpaper from DiyListActivity, adds a
 * bold text layer, saves, and picks set-as-wallpaper from the set_as sheet. It then checks that a
 * home image was recorded and that the single file in the diy folder differs from the backend's
 * source image. The second test opens a locked wallpaper directly in the editor and checks that
 * saving starts StaticWallpaperActivity. waitFor polls each asynchronous step.
 */
package com.bralerix.wallpaper.custom

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.home.WallpaperCardAdapter
import app.sticker.TextStyle
import app.wallpaper.ui.RecordingWallpaperManager
import app.wallpaper.ui.WallpaperSetAsFragment
import backend.BackendServer
import com.bralerix.model.Wallpaper
import com.bralerix.shader.StaticWallpaperActivity
import com.bralerix.wallpaper.custom.view.CustomWallpaperView
import com.halokeyboard.led.theme.rgb.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import config.store.FileUtil
import java.io.File
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.util.ReflectionHelpers
import ui.WindowTap

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [RecordingWallpaperManager::class])
class DiyWallpaperTest {

    /**
     * Up to 1000 rounds of a main-looper idle and a 10 ms sleep, about ten seconds; it returns
     * quietly on timeout, so the assertion that follows reports the failure.
     */
    private fun waitFor(done: () -> Boolean) {
        for (i in 0 until 1000) {
            ShadowLooper.idleMainLooper()
            if (done()) return
            Thread.sleep(10)
        }
    }

    @Test
    fun aWallpaperWithATextLayerIsSavedAndSet() {
        BackendServer.start()
        // home is static on the shadow, so it is cleared first and the later wait ends only when
        // this run sets it.
        RecordingWallpaperManager.home = null
        val list = Robolectric.buildActivity(DiyListActivity::class.java).setup().get()
        val rv = list.findViewById<RecyclerView>(R.id.moreRV)
        val adapter = rv.adapter as WallpaperCardAdapter
        waitFor { adapter.data.isNotEmpty() }
        // One more idle after the data arrives lets the rows be laid out, so position 0 has a
        // holder.
        ShadowLooper.idleMainLooper()
        WindowTap.tap(rv.findViewHolderForAdapterPosition(0)!!.itemView)
        val intent = shadowOf(list).nextStartedActivity

        val editor = Robolectric.buildActivity(StaticCustomWallpaperActivity::class.java, intent).setup().get()
        val view = editor.findViewById<CustomWallpaperView>(R.id.custom_wallpaper_view)
        WindowTap.tap(editor.findViewById(R.id.diy_text))
        editor.findViewById<android.widget.EditText>(R.id.et_diy).setText("Hello")
        WindowTap.tap(editor.findViewById(R.id.iv_sure))
        // Confirming the text with iv_sure must add exactly one layer to the view.
        assertEquals(1, view.layerCount)
        // The size tab's text panel: a tap on its bold mark makes the text bold.
        WindowTap.tap(editor.findViewById(R.id.diy_size))
        WindowTap.tap(editor.findViewById(R.id.iv_text_bold))
        // textStateList is private and is read by reflection; single() also fails if there is not
        // exactly one text style.
        assertTrue(ReflectionHelpers.getField<List<TextStyle>>(view, "textStateList").single().isBold)
        // Draws the view into an ARGB_8888 bitmap of the view's own size, which requires a width
        // and height above zero.
        view.draw(Canvas(Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)))

        // saving waits for the wallpaper's file from the backend
        val save = editor.findViewById<View>(R.id.tv_custom_wallpaper_save)
        // The save control stays disabled until the wallpaper's file has arrived from the backend.
        waitFor { save.isEnabled }
        WindowTap.tap(save)
        waitFor { editor.supportFragmentManager.findFragmentByTag("set_as") != null }
        // The set-as sheet is found by its set_as tag once saving has shown it.
        val sheet = editor.supportFragmentManager.findFragmentByTag("set_as") as WallpaperSetAsFragment
        WindowTap.tap(sheet.requireView().findViewById(R.id.tv_set_as_wallpaper))
        waitFor { RecordingWallpaperManager.home != null }
        assertNotNull(RecordingWallpaperManager.home)
        // saved with the layer drawn in: a new image, not a copy of the wallpaper's file
        val saved = File(FileUtil.getExternalDir(editor), "diy").listFiles()!!.single()
        // The relative path leads to the backend stub's copy of files/img2.png, the image the
        // editor started from.
        assertFalse(saved.readBytes().contentEquals(File("../stubs/backend/files/img2.png").readBytes()))
    }

    @Test
    fun aLockedWallpaperIsUnlockedOnItsDetailBeforeSaving() {
        val wallpaper = Wallpaper().apply {
            key = "locked_1"
            title = "Locked"
            // start() returns the base URL that the image path is appended to.
            url = BackendServer.start() + "files/img2.png"
            // A lock of type 1 makes this wallpaper locked, so saving must send the user to its
            // detail screen to unlock it.
            lock = Wallpaper.Lock().apply { type = 1 }
        }
        val intent = Intent(RuntimeEnvironment.getApplication(), StaticCustomWallpaperActivity::class.java)
            .putExtra("wallpaper", wallpaper)
        val editor = Robolectric.buildActivity(StaticCustomWallpaperActivity::class.java, intent).setup().get()
        val save = editor.findViewById<View>(R.id.tv_custom_wallpaper_save)
        waitFor { save.isEnabled }
        WindowTap.tap(save)
        assertEquals(StaticWallpaperActivity::class.java.name, shadowOf(editor).nextStartedActivity.component?.className)
    }
}
