package com.bralerix.phoneshow.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Looper
import android.telephony.TelephonyManager
import android.view.View
import android.widget.TextView
import app.keyboard.util.ActivityTracker
import backend.BackendServer
import com.bralerix.coins.CoinCenterActivity
import com.bralerix.model.Wallpaper
import com.bralerix.phoneshow.model.Button
import com.bralerix.phoneshow.view.CustomCallView
import com.bumptech.glide.Glide
import com.halokeyboard.led.theme.rgb.R
import config.store.PrefUtils
import gems.GemBalanceImpl
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowWindowManagerImpl
import ui.WindowTap

@RunWith(RobolectricTestRunner::class)
class PhoneSetCoinsTest {

    private lateinit var controller: ActivityController<PhoneSetActivity>

    @Before
    fun forgetTheActivitiesOfEarlierTests() {
        // Robolectric destroys no activity when a test ends, so the app's ActivityTracker still holds
        // those of earlier tests in this JVM; an old home as the bottom activity would be switched to
        // its call page by the save, and its window's traversal barrier would hold back the broadcast.
        while (ActivityTracker.getBottomActivity() != null) ActivityTracker.removeActivity(ActivityTracker.getBottomActivity())
    }

    /** With animation frames paused: one frame lays the screen out, the tap, then the next frame lifts the traversal barrier that holds the click. */
    private fun tapBetweenFrames(view: View) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        WindowTap.tap(view)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
    }

    /** Opens a locked call theme with the given balance and taps the coin unlock (price 60). */
    private fun openLockedTheme(coins: Int): PhoneSetActivity {
        ShadowChoreographer.setPaused(true) // the call buttons bounce without end
        val base = BackendServer.start()
        val gems = GemBalanceImpl.instance
        gems.addGems(coins - gems.getBalance().value!!)
        val theme = Wallpaper().apply {
            key = "phone_locked"
            lock = Wallpaper.Lock().apply { type = 1 }
            content = Wallpaper.Content().apply { background = "${base}files/img2.png" }
        }
        val button = Button("b1", 0, "${base}files/img3.png", "${base}files/img4.png")
        val activity = Robolectric.buildActivity(PhoneSetActivity::class.java,
            PhoneSetActivity.createIntent(RuntimeEnvironment.getApplication(), theme, button)).setup().also { controller = it }.get()
        tapBetweenFrames(activity.findViewById(R.id.coin_wallpaper_unlock))
        return activity
    }

    @Test
    fun coinsUnlockAndSaveTheThemeWhichShowsWhenThePhoneRings() {
        val app = RuntimeEnvironment.getApplication()
        val activity = openLockedTheme(100)
        assertEquals(40, GemBalanceImpl.instance.getBalance().value)
        // the image cache is warmed first: the save's downloads wait on it from another thread
        for (name in listOf("img2", "img3", "img4")) {
            val future = Glide.with(app).downloadOnly().load("${BackendServer.start()}files/$name.png").submit()
            while (!future.isDone) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() }
        }
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.ANSWER_PHONE_CALLS)
        ShadowSettings.setCanDrawOverlays(true)
        tapBetweenFrames(activity.findViewById(R.id.tv_apply)) // the word lies over the action background, which takes the tap
        val end = System.currentTimeMillis() + 10_000
        while (!activity.isFinishing && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertTrue(File(PrefUtils.getString("pref_phone_background")!!).isFile)
        // the finished screen goes: with frames paused its window's traversal barrier would hold back the broadcast
        controller.pause().stop().destroy()

        app.sendBroadcast(Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
            .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING))
        shadowOf(Looper.getMainLooper()).idle()
        val windows = Shadow.extract<ShadowWindowManagerImpl>(app.getSystemService(Context.WINDOW_SERVICE)).views
        assertTrue(windows.any { it is CustomCallView })
    }

    @Test
    fun tooFewCoinsAreRefused() {
        val activity = openLockedTheme(10)
        assertEquals(10, GemBalanceImpl.instance.getBalance().value)
        assertEquals(CoinCenterActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertNull(PrefUtils.getString("pref_phone_background"))
    }

    @Test
    fun helpOpensThePermissionNote() {
        val activity = openLockedTheme(10)
        shadowOf(activity).nextStartedActivity // the coin center
        activity.findViewById<View>(R.id.iv_help).performClick()
        val help = Robolectric.buildActivity(PhoneGuideHelpActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        val note = help.findViewById<TextView>(R.id.help_note)
        assertEquals(help.getString(R.string.note_phone_call_permissions), note.text.toString())
        assertTrue(note.isShown)
        // the title and the four steps have their words, each scrolled into the window (a frame lays it out)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        for (id in listOf(R.id.help_title, R.id.tv_one, R.id.tv_two, R.id.tv_three, R.id.tv_four)) {
            val text = help.findViewById<TextView>(id)
            text.requestRectangleOnScreen(Rect(0, 0, text.width, text.height), true)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            val at = IntArray(2).also { text.getLocationInWindow(it) }
            assertTrue(text.text.isNotEmpty() && text.isShown && at[1] >= 0 && at[1] + text.height <= text.rootView.height)
        }
    }
}
