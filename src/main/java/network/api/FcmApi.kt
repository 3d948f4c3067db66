/*
 * Retrofit calls for two form-encoded POSTs. One sends only the FCM token; the other sends app
 * version, device manufacturer and token together. Each returns a Call whose result carries an
 * empty body.
 */
package network.api

import com.bralerix.model.Empty
import com.bralerix.model.app.ResultData
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Reports the device's FCM token and user info to the backend.
 */
interface FcmApi {

    @FormUrlEncoded
    @POST("fcm/token")
    fun sendToken(@Field("token") token: String): Call<ResultData<Empty>>

    @FormUrlEncoded
    @POST("user/info")
    fun updateUserInfo(
        @Field("version") version: String,
        @Field("manufacturer") manufacturer: String,
        @Field("fcmToken") fcmToken: String
    ): Call<ResultData<Empty>>
}
