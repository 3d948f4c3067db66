package service

import com.bralerix.model.WallpaperData
import com.bralerix.model.app.ResultData
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * The static wallpaper list, paged by offset.
 */
interface WallpaperService {

    @GET("/v1/api/wallpaper/page/static")
    suspend fun getWallpapers(@Query("offset") offset: Int): ResultData<WallpaperData>
}
