package app.wallpaper.ui

import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.bralerix.ikeyboarduirestruct.NavigationActivityNew
import com.bralerix.ikeyboarduirestruct.PAGE_DIY
import com.bralerix.model.CustomTheme2
import com.bralerix.ui.KeyboardNewTryActivity
import com.halokeyboard.led.theme.rgb.R
import keyboard.theme.ThemeManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class DiyThemeFragmentTest {

    private fun layout(view: View) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 1080, 1920)
    }

    @Test
    fun tappingACustomThemeOnTheDiyTabOpensTheTryScreen() {
        ThemeManager.getInstance().addCustomTheme(CustomTheme2.createDefaultTheme(true))
        val home = Robolectric.buildActivity(NavigationActivityNew::class.java,
            Intent().putExtra("currentFragment", PAGE_DIY)).setup().get()
        ShadowLooper.idleMainLooper()
        val fragment = home.supportFragmentManager.findFragmentByTag(PAGE_DIY) as DiyThemeFragment
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        layout(list)
        // A tap on the group's title opens it.
        val title = list.getChildAt(0)
        val x = title.width / 2f
        val y = title.height / 2f
        val now = SystemClock.uptimeMillis()
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0))
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0))
        layout(list)
        // The group's title, the group's header card, then the theme.
        list.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        assertEquals(KeyboardNewTryActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
    }
}
