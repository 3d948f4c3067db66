package com.bralerix.ui

import androidx.recyclerview.widget.RecyclerView
import backend.BackendServer
import com.bralerix.zallerio.ZalleRioContentActivity
import com.halokeyboard.led.theme.rgb.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class StickerHomeActivityTest {

    @Test
    fun coolFontTabListsTheBackendsFontsAndOpensOnesDetailInThatFont() {
        BackendServer.start()
        val intent = StickerHomeActivity.createIntent(RuntimeEnvironment.getApplication(), 0)
        val home = Robolectric.buildActivity(StickerHomeActivity::class.java, intent).setup().get()
        var list: RecyclerView? = null
        for (i in 0 until 500) {
            ShadowLooper.idleMainLooper()
            list = home.findViewById(R.id.recycler_view)
            if ((list?.adapter?.itemCount ?: 0) > 0) break
            Thread.sleep(10)
        }
        assertEquals(6, list!!.adapter!!.itemCount)

        val holder = list.adapter!!.createViewHolder(list, 0)
        list.adapter!!.bindViewHolder(holder, 0)
        holder.itemView.performClick()
        val detailIntent = shadowOf(home).nextStartedActivity
        assertEquals(ZalleRioContentActivity::class.java.name, detailIntent.component!!.className)

        val detail = Robolectric.buildActivity(ZalleRioContentActivity::class.java, detailIntent).setup().get()
        ShadowLooper.idleMainLooper()
        assertEquals("𝐇𝐞𝐥𝐥𝐨 𝐖𝐨𝐫𝐥𝐝", detail.findViewById<android.widget.TextView>(R.id.tv_cool_font_content).text.toString())
    }
}
