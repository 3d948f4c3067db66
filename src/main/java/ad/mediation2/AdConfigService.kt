/*
 * Declares a Retrofit GET call that fetches the mediation ad configuration response.
 */
package ad.mediation2

import com.bralerix.ad.config.model.AdConfigResponse

import retrofit2.http.GET

import retrofit2.Call

interface AdConfigService {
    @GET("/v1/mediation/ads")
    fun fetchAdConfig(): Call<AdConfigResponse>
}
