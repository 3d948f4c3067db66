package zallerio

import app.zallerio.viewmodel.ZalleRioListViewModel
import backend.BackendServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class CoolFontListTest {

    @Test
    fun coolFontListShowsBackendFontsThenDefault() {
        BackendServer.start()
        val viewModel = ZalleRioListViewModel()
        viewModel.loadData()
        for (i in 0 until 300) {
            if (viewModel.coolFonts.value != null) break
            Thread.sleep(10)
            ShadowLooper.idleMainLooper()
        }
        assertEquals(listOf("font1", "font2", "font3", "font4", "font5", "Default"), viewModel.coolFonts.value!!.map { it.id })
    }
}
