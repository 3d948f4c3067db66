package wallpaper.network

import android.util.Size
import backend.BackendServer
import com.bralerix.model.ApiItemWrapper
import com.bralerix.model.ApiReqFeed
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WallpaperRepositoryTest {

    @Before
    fun startBackend() {
        BackendServer.start()
    }

    @Test
    fun pagesComeParsedAndTheSecondFollowsTheFirst() = runBlocking {
        val first = WallpaperRepository.getWalloWallpapers("newhome", ApiReqFeed(0, 3, 1080, 1920))!!
        val second = WallpaperRepository.getWalloWallpapers("newhome", ApiReqFeed(first.offset, 3, 1080, 1920))!!
        val firstItems = first.sections!![0].items
        assertEquals(3, firstItems.size)
        assertNotNull(firstItems[0].content?.imageUrl)
        assertNotEquals(firstItems[0].key, second.sections!![0].items[0].key)
        assertEquals(-1, second.offset)
    }

    @Test
    fun wallpaperByKeyAndUnknownKey() = runBlocking {
        assertEquals("gravity_2", WallpaperRepository.getWallpaper("gravity_2", Size(1080, 1920)).item?.key)
        assertSame(ApiItemWrapper.EMPTY, WallpaperRepository.getWallpaper("no_such_key", Size(1080, 1920)))
    }
}
