package com.bralerix.vip

import android.app.Activity
import android.os.Looper
import android.view.View
import com.halokeyboard.led.theme.rgb.R
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import store.products.Subscribes

@RunWith(RobolectricTestRunner::class)
class VipSquareActivityTest {

    @Test
    fun buyingVipLeavesUserUnpaidAndWithoutVip() {
        val intent = VipSquareActivity.createIntent(RuntimeEnvironment.getApplication(), "coins")
        val controller = Robolectric.buildActivity(VipSquareActivity::class.java, intent).setup()
        val activity = controller.get()

        activity.findViewById<View>(R.id.vip_continue_button)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertFalse(Subscribes.getSubscribed())
        assertFalse(activity.isFinishing)
        assertNotEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }
}
