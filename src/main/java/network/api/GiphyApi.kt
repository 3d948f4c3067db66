/*
 * Declares a Retrofit GET search call; the key, query, limit and nullable language all become URL
 * query parameters.
 */
package network.api

import com.bralerix.model.giphy.GiphyGifResultData
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface GiphyApi {
    @GET("search")
    fun searchGifs(
        @Query("api_key") apiKey: String,
        @Query("q") query: String,
        @Query("limit") limit: Int,
        @Query("lang") lang: String?
    ): Call<GiphyGifResultData>

}
