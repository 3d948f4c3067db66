/*
 * Starts the local backend and queries stickers for cat through the popup query handler on the
 * main looper. It waits up to about 3 seconds, in 300 tries of 10 ms with the looper idled, for
 * the group listener to fire. The group must carry the query as its tag and list its five results
 * in a fixed order.
 */
package app.popup2

import android.os.Looper
import backend.BackendServer
import com.bralerix.inputmethod.keyboard.pop.flash.model.cache.MultiRecommendGroup
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import recommend.RecommendGroupListener
import sticker.GiphyStickerFetcher

@RunWith(RobolectricTestRunner::class)
class StickerQueryTest {

    @Test
    fun typedWordGetsBackendStickersTaggedOnesFirst() {
        BackendServer.start()
        var group: MultiRecommendGroup? = null
        PopupQueryHandler(Looper.getMainLooper()).queryPopup("cat", "en", GiphyStickerFetcher(),
            object : RecommendGroupListener {
                override fun onGroupSelected(selected: MultiRecommendGroup) {
                    group = selected
                }

                override fun onCleared() {}
            })
        for (i in 0 until 300) {
            if (group != null) break
            Thread.sleep(10)
            ShadowLooper.idleMainLooper()
        }
        // List equality checks position, so gif5 and gif3 must lead and gif4 must come last.
        assertEquals(listOf("gif5", "gif3", "gif1", "gif2", "gif4"), group!!.popupList!!.map { it!!.resId })
        assertEquals("cat", group!!.tag)
    }
}
