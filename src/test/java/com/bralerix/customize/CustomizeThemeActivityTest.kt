package com.bralerix.customize

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.halokeyboard.led.theme.rgb.R
import keyboard.theme.CustomizeThemeHelper
import led.customize.LightingEffectFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class CustomizeThemeActivityTest {

    private fun layout(view: View) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 1080, 1920)
    }

    @Test
    fun choosingAnEffectSetsItOnTheThemeBeingEdited() {
        val activity = Robolectric.buildActivity(CustomizeThemeActivity::class.java).setup().get()
        activity.findViewById<ViewPager2>(R.id.vp_custom).currentItem = 2
        ShadowLooper.idleMainLooper()
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<LightingEffectFragment>().single()
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        layout(list)
        // The first effect is pre-selected, so the second (remote config "stars") is chosen.
        list.findViewHolderForAdapterPosition(6)!!.itemView.performClick()
        assertEquals("stars", CustomizeThemeHelper.getActiveHandle()!!.themeModel.lottieBtnEffect)
    }
}
