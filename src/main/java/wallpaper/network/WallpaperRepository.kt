/*
 * Serves as the single entry point for wallpaper fetching, backed by two clients obtained lazily
 * from the RequestManager singleton. Two methods enqueue Retrofit calls and deliver results
 * through the callback adapters. The suspend methods call the API directly and turn any thrown
 * exception into null, or into ApiItemWrapper.EMPTY for a single resource. The feed-based methods
 * unpack an ApiReqFeed into offset, fetch size and source width and height.
 */
package wallpaper.network

import android.util.Size
import api.WallpaperApi
import com.bralerix.model.ApiItemWrapper
import com.bralerix.model.ApiReqFeed
import com.bralerix.model.MixData
import com.bralerix.model.WallpaperData
import com.bralerix.model.couple.CoupleWallpaperData
import com.bralerix.request.RequestManager
import service.WallpaperService

object WallpaperRepository {
    /**
     * Lazy initialization defers asking RequestManager for the client until first use, and the
     * object then reuses that one instance.
     */
    private val wallpaperService: WallpaperService by lazy {
        RequestManager.getInstance().getWallpaperService()
    }
    private val wallpaperApi: WallpaperApi by lazy {
        RequestManager.getInstance().getWallpaperApi()
    }

    /**
     * Returns immediately; the callback runs later through Retrofit's enqueue, with null on
     * failure or an empty body.
     */
    fun requestWallpaper(page: String, reqFeed: ApiReqFeed, callback: (WallpaperData?) -> Unit) {
        wallpaperApi.getWallpaperPageCall(
            page,
            reqFeed.offset, reqFeed.fetchSize, reqFeed.sourceWidth, reqFeed.sourceHeight
        )
            .enqueue(WallpaperCallback(callback))
    }

    suspend fun getWallpapers(page: Int): WallpaperData? {
        return try {
            // The ?. covers a null response envelope, and catching Exception maps network and
            // parsing errors to null as well.
            wallpaperService.getWallpapers(page)?.data
        } catch (e: Exception) {
            null
        }
    }

    suspend fun getDoubleWallpapers(page: Int, pageSize: Int): CoupleWallpaperData? {
        return try {
            wallpaperApi.getCoupleWallpaperPage(page, pageSize)?.data
        } catch (e: Exception) {
            null
        }
    }

    suspend fun getGravityWallpaper(page: String, feed: ApiReqFeed): WallpaperData? {
        return try {
            wallpaperApi.getWallpaperPage(
                page,
                feed.offset,
                feed.fetchSize,
                feed.sourceWidth,
                feed.sourceHeight
            )?.data
        } catch (e: Exception) {
            null
        }
    }

    fun requestMixData(page: String, reqFeed: ApiReqFeed, callback: (MixData?) -> Unit) {
        wallpaperApi.getHomePageMix(page,
            reqFeed.offset, reqFeed.fetchSize, reqFeed.sourceWidth, reqFeed.sourceHeight
        )
            .enqueue(MixDataCallback(callback))

    }

    suspend fun getGalriLiaWallpapers(page: String, feed: ApiReqFeed): WallpaperData? {
        return try {
            wallpaperApi.refreshWallpaperPage(
                page,
                feed.offset,
                feed.fetchSize,
                feed.sourceWidth,
                feed.sourceHeight
            )?.data
        } catch (e: Exception) {
            null
        }
    }

    suspend fun getWalloWallpapers(page: String, feed: ApiReqFeed): WallpaperData? {
        return try {
            wallpaperApi.getNewWallpapers(
                page,
                feed.offset,
                feed.fetchSize,
                feed.sourceWidth,
                feed.sourceHeight
            )?.data
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Never returns null: any exception yields ApiItemWrapper.EMPTY, so callers must compare
     * against it to detect a failed load.
     */
    suspend fun getWallpaper(resource: String, size: Size): ApiItemWrapper {
        return try {
            val response = wallpaperApi.getWallpaperResource(resource, size.height, size.width)
            response.data
        } catch (e: Exception) {
            ApiItemWrapper.EMPTY
        }
    }

}
