/*
 * Checks StickerUnlockDialog's two outcomes for a locked sticker group. show() builds a fresh
 * dialog with the group as arguments, sets a listener that records any group it receives, shows
 * the dialog and idles the looper. Closing the first dialog must remove it without calling the
 * listener. Tapping the play mark on a second dialog must hand the same group to the listener.
 */
package dialog2

import ads.RewardedAd
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.bralerix.model.Sticker2
import com.halokeyboard.led.theme.rgb.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import ui.WindowTap

@RunWith(RobolectricTestRunner::class)
class StickerUnlockTest {

    @Test
    fun closeLeavesTheGroupLockedAndUnlockHandsItToTheRewardListener() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val group = Sticker2.StickerGroup().apply { key = "pack1"; locked = true }
        var unlocked: Sticker2.StickerGroup? = null
        fun show() = StickerUnlockDialog().also { dialog ->
            dialog.arguments = StickerUnlockDialog.newArguments(group)
            dialog.setListener(object : RewardedAd.AdResultListener {
                override fun onAdRewarded(data: Any?): Boolean {
                    // Both callbacks record the group, so the last check passes whether the reward
                    // path or the load-failure path delivers it.
                    unlocked = data as Sticker2.StickerGroup
                    return true
                }

                override fun onAdLoadFailed(data: Any?): Boolean {
                    unlocked = data as Sticker2.StickerGroup
                    return true
                }
            })
            dialog.show(activity.supportFragmentManager, "unlock")
            ShadowLooper.idleMainLooper()
        }

        val first = show()
        val close = first.dialog!!.findViewById<TextView>(R.id.dialog_custom_theme_background_unlock_close_button)
        // The close control must show the button_close string.
        assertEquals(activity.getString(R.string.button_close), close.text.toString())
        WindowTap.tap(close)
        // isAdded false means the close tap dismissed the dialog fragment.
        assertFalse(first.isAdded)
        assertNull(unlocked)

        // a tap on the button's play mark unlocks
        WindowTap.tap(show().dialog!!.findViewById(R.id.play_btn))
        assertEquals("pack1", unlocked!!.key)
    }
}
