package dialog2

import ads.RewardedAd
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.bralerix.model.Sticker2
import com.halokeyboard.led.theme.rgb.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class StickerUnlockTest {

    @Test
    fun unlockButtonHandsTheLockedGroupToTheRewardListener() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val group = Sticker2.StickerGroup().apply { key = "pack1"; locked = true }
        var unlocked: Sticker2.StickerGroup? = null
        val dialog = StickerUnlockDialog()
        dialog.arguments = StickerUnlockDialog.newArguments(group)
        dialog.setListener(object : RewardedAd.AdResultListener {
            override fun onAdRewarded(data: Any?): Boolean {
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

        dialog.dialog!!.findViewById<View>(R.id.dialog_custom_theme_background_unlock_button).performClick()
        ShadowLooper.idleMainLooper()

        assertEquals("pack1", unlocked!!.key)
    }
}
