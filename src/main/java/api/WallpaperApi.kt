/*
 * Declares the Retrofit endpoints for wallpapers, wallpaper suits, icons and blocked resources.
 * Methods that return Call leave running the request to the caller, while suspend methods return
 * the parsed ResultData directly from a coroutine. Most list endpoints page with offset and
 * fetch_size, and the wallpaper endpoints also send the screen source width and height.
 */
package api

import com.icon.model.model.IconDataSections
import com.bralerix.model.ApiItemWrapper
import com.bralerix.model.MixData
import com.bralerix.model.Wallpaper
import com.bralerix.model.WallpaperData
import com.bralerix.model.app.ResultData
import com.bralerix.model.couple.CoupleWallpaperData
import com.bralerix.shader.model.BlockThemeRequest
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface WallpaperApi {

    /**
     * The BlockThemeRequest body is serialized by the configured converter and sent as JSON.
     */
    @Headers("Content-Type: application/json")
    @POST("v1/api/appBlock/blockResource")
    fun requestBlockResources(@Body blockThemeRequest: BlockThemeRequest): Call<ResultData<Wallpaper>>

    /**
     * A path starting with "/" resolves from the host root in Retrofit, while one without it, such
     * as the blockResource and icon page paths, resolves against the base URL's path.
     */
    @GET("/v1/api/wallpaperSuit/page/theme")
    suspend fun getCoupleWallpaperPage(
        @Query("offset") offset: Int,
        @Query("fetch_size") fetchSize: Int
    ): ResultData<CoupleWallpaperData>

    @GET("/v1/api/wallpaperSuit/homePage/{page_name}")
    fun getHomePageMix(
        @Path("page_name") tag: String,
        @Query("offset") offset: Int,
        @Query("fetch_size") fetchSize: Int,
        @Query("source_width") sourceWidth: Int,
        @Query("source_height") sourceHeight: Int
    ): Call<ResultData<MixData>>

    @GET("v1/api/icon/page/icon")
    suspend fun getIconPage(
        @Query("offset") offset: Int,
        @Query("fetch_size") fetchSize: Int
    ): ResultData<IconDataSections>

    @GET("/v1/api/wallpaper/page/new/{page_name}")
    suspend fun getNewWallpapers(
        @Path("page_name") pageName: String,
        @Query("offset") offset: Int,
        @Query("fetch_size") fetchSize: Int,
        @Query("source_width") sourceWidth: Int,
        @Query("source_height") sourceHeight: Int
    ): ResultData<WallpaperData>

    /**
     * Same request as getWallpaperPage and refreshWallpaperPage, but returned as a Call to execute
     * or enqueue.
     */
    @GET("/v1/api/wallpaper/page/{page_name}")
    fun getWallpaperPageCall(
        @Path("page_name") pageName: String,
        @Query("offset") offset: Int,
        @Query("fetch_size") fetchSize: Int,
        @Query("source_width") sourceWidth: Int,
        @Query("source_height") sourceHeight: Int
    ): Call<ResultData<WallpaperData>>

    @GET("/v1/api/wallpaper/page/{page_name}")
    suspend fun getWallpaperPage(
        @Path("page_name") pageName: String,
        @Query("offset") offset: Int,
        @Query("fetch_size") fetchSize: Int,
        @Query("source_width") sourceWidth: Int,
        @Query("source_height") sourceHeight: Int
    ): ResultData<WallpaperData>

    /**
     * The key is placed into the resource path, and the height and width tell the server the
     * target size.
     */
    @GET("/v1/api/wallpaper/{key}/resource")
    suspend fun getWallpaperResource(
        @Path("key") resEifKey: String,
        @Query("source_height") sourceHeight: Int,
        @Query("source_width") sourceWidth: Int
    ): ResultData<ApiItemWrapper>

    /**
     * Sends the same GET as getWallpaperPage with the same parameters, so the server sees no
     * difference between a refresh and a normal page load.
     */
    @GET("/v1/api/wallpaper/page/{page_name}")
    suspend fun refreshWallpaperPage(
        @Path("page_name") pageName: String,
        @Query("offset") offset: Int,
        @Query("fetch_size") fetchSize: Int,
        @Query("source_width") sourceWidth: Int,
        @Query("source_height") sourceHeight: Int
    ): ResultData<WallpaperData>

    /**
     * The caller supplies the already-encoded RequestBody; the result is a map of strings to
     * strings.
     */
    @Headers("Content-Type: application/json")
    @POST("v1/api/icon/getHaloNewIconUrl")
    fun getHaloIconUrls(@Body requestBodies: RequestBody): Call<ResultData<Map<String, String>>>
}
