/*
 * Adapts Retrofit's callback for wallpaper pages into one function that gets the data payload or
 * null.
 */
package wallpaper.network

import com.bralerix.model.WallpaperData
import com.bralerix.model.app.ResultData
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class WallpaperCallback(private val callback: (WallpaperData?) -> Unit) :
    Callback<ResultData<WallpaperData>> {
    override fun onResponse(
        call: Call<ResultData<WallpaperData>>,
        response: Response<ResultData<WallpaperData>>
    ) {
        callback(response.body()?.data)
    }

    override fun onFailure(call: Call<ResultData<WallpaperData>>, t: Throwable) {
        // The throwable is discarded, so the function cannot tell a network failure from a missing
        // body.
        callback(null)
    }

}
