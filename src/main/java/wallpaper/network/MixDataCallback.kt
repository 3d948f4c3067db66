/*
 * Bridges Retrofit's callback interface to a single function that receives the mix data, or null.
 */
package wallpaper.network

import com.bralerix.model.MixData
import com.bralerix.model.app.ResultData
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MixDataCallback(private val callback: (MixData?) -> Unit) : Callback<ResultData<MixData>> {
    override fun onResponse(
        call: Call<ResultData<MixData>>,
        response: Response<ResultData<MixData>>
    ) {
        // body() is null for unsuccessful HTTP responses, so error statuses also reach the
        // function as null.
        callback(response.body()?.data)
    }

    override fun onFailure(call: Call<ResultData<MixData>>, t: Throwable) {
        callback(null)
    }

}
