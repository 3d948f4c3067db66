/*
 * Declares Retrofit endpoints for emoticon and cool-font lists, paged live wallpapers and light
 * styles, resource blocking, sticker listing, search and upload, and dictionary downloads, each
 * wrapped in ResultData. Every method except getLiveWallpapers returns an unexecuted Call that the
 * caller must execute or enqueue. getLiveWallpapers is a suspend function that yields the parsed
 * body directly, so it must be called from a coroutine.
 */
package network.api

import com.raltanor.model.LightStyleEntity
import com.bralerix.zallerio.model.ZalleRioEntity
import com.bralerix.inputmethod.keyboard.ui.model.EmoticonEntity
import com.bralerix.model.LiveWallpaperEntity
import com.bralerix.model.Sticker2
import com.bralerix.model.Wallpaper
import com.bralerix.model.app.DictDownloadData
import com.bralerix.model.app.ResultData
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

interface StickerResourceApi {

    @GET("emoticon/list")
    fun getEmoticons(@Query("productId") productId: String): Call<ResultData<EmoticonEntity>>

    @GET("cool/font/list")
    fun getCoolFonts(@Query("productId") productId: String): Call<ResultData<ZalleRioEntity>>

    // Live wallpaper API
    @GET("halo/wallpaper/list?")
    suspend fun getLiveWallpapers(@Query("pageNum") pageNum: Int, @Query("pageSize") pageSize: Int): ResultData<LiveWallpaperEntity>

    @GET("halo/theme/list?")
    fun getLightStyles(@Query("pageNum") pageNum: Int, @Query("pageSize") pageSize: Int): Call<ResultData<LightStyleEntity>>

    /**
     * Both values travel as form-encoded body fields, not in the URL. Because ids is a single
     * string, the caller must join several ids into it.
     */
    @FormUrlEncoded
    @POST("halo/resource/block")
    fun blockResources(@Field("ids") ids: String, @Field("resourceType") resourceType: String): Call<ResultData<Wallpaper>>

    /**
     * Stickers
     */
    @GET("open/stickers/search")
    fun getStickers(
        @Query("pageNum") pageNum: Int,
        @Query("pageSize") pageSize: Int,
        @Query("language") language: String?
    ): Call<ResultData<Sticker2.Stickers>>

    /**
     * 热门贴图
     * Trending Stickers
     */
    @GET("stickers2/trending")
    fun getTrendingStickers(
        @Query("page") page: Int,
        @Query("size") size: Int
    ): Call<ResultData<Sticker2.Stickers>>

    /**
     * 贴图系列
     * Stickers Series
     */
    @GET("open/stickers/search")
    fun searchStickers(
        @Query("key") key: String,
        @Query("language") language: String?
    ): Call<ResultData<Sticker2.Stickers>>

    /**
     * Takes the same key and language as searchStickers but calls a separate path; when language
     * is null, Retrofit leaves it out of the URL.
     */
    @GET("open/stickers/series")
    fun getStickerSeries(
        @Query("key") key: String,
        @Query("language") language: String?
    ): Call<ResultData<Sticker2.Stickers>>

    /**
     * Each Part in the list becomes one section of the multipart body, so the caller builds the
     * part names and file bodies.
     */
    @Multipart
    @POST("recommend/picinfo/upload")
    fun uploadStickers(@Part partList: List<MultipartBody.Part>): Call<ResultData<Sticker2.UploadStickers>>

    /**
     * The fixed header labels the body as JSON, so requestBodies must already hold serialized
     * JSON.
     */
    @Headers("Content-Type: application/json")
    @POST("recommend/picinfo/config")
    fun uploadStickersConfig(@Body requestBodies: RequestBody): Call<ResultData<Sticker2.UploadStickersConfig>>

    /**
     * All nine arguments become query parameters, and the AB-test flags are sent as integers
     * rather than booleans.
     */
    @GET("dicts/download")
    fun getDictDownloads(
        @Query("toDownLocale") toDownLocale: String,
        @Query("usingLocale") usingLocale: String,
        @Query("usingVersion") usingVersion: Int,
        @Query("engineType") engineType: Int,
        @Query("engineVersion") engineVersion: Int,
        @Query("dictType") dictType: Int,
        @Query("isABTest") isABTest: Int,
        @Query("isABTestDict") isABTestDict: Int,
        @Query("keyboardType") keyboardType: Int
    ): Call<ResultData<DictDownloadData>>


}
