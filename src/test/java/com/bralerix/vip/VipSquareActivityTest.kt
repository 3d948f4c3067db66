/*
 * Opens the VIP purchase screen with the source coins and checks its text, plan selection and a
 * purchase attempt. A tap on the weekly price must mark only the weekly plan as selected. Tapping
 * continue and idling the main looper must then leave Subscribes unset, the screen open, and its
 * result code other than RESULT_OK.
 */
package com.bralerix.vip

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.halokeyboard.led.theme.rgb.R
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import store.products.Subscribes
import ui.WindowTap

@RunWith(RobolectricTestRunner::class)
class VipSquareActivityTest {

    @Test
    fun weeklyPlanIsPickedByATapAndBuyingItLeavesUserUnpaidAndWithoutVip() {
        val intent = VipSquareActivity.createIntent(RuntimeEnvironment.getApplication(), "coins")
        val controller = Robolectric.buildActivity(VipSquareActivity::class.java, intent).setup()
        val activity = controller.get()
        // the words between the logo and the plans
        val content = activity.findViewById<TextView>(R.id.tv_vip_content)
        // The description must have text, be shown, and be at least one line tall, so a view laid
        // out with zero height fails.
        assertTrue(content.text.isNotEmpty() && content.isShown && content.height >= content.lineHeight)
        val week = activity.findViewById<TextView>(R.id.square_pay_week)
        assertTrue(week.text.isNotEmpty())

        WindowTap.tap(week) // the price lies in its plan, which takes the tap
        assertTrue(activity.findViewById<View>(R.id.vip_selected_week).isShown)
        // Selection is exclusive: the monthly mark must be hidden once the week is picked.
        assertFalse(activity.findViewById<View>(R.id.vip_selected_month).isShown)

        WindowTap.tap(activity.findViewById(R.id.vip_continue_button))
        // Idling runs whatever the continue tap posted before the purchase outcome is read.
        shadowOf(Looper.getMainLooper()).idle()

        assertFalse(Subscribes.getSubscribed())
        assertFalse(activity.isFinishing)
        assertNotEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }
}
