package ad.mediation2

import com.bralerix.ad.config.model.AdConfigResponse

import network.http.GetRequest

import retrofit2.Call

/**
 * Nothing is sent until the caller executes or enqueues the returned Call.
 */
interface AdConfigService {
    @GetRequest("/v1/mediation/ads")
    fun fetchAdConfig(): Call<AdConfigResponse>
}
