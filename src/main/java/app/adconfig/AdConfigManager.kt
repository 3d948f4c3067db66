/*
 * Fetches ad slot configuration over HTTP and caches the last non-empty response in preferences.
 * init must run first: it stores the app's identity values, builds an OkHttp client with
 * SignInterceptor and 30-second timeouts, and creates the Retrofit service from it. Before init,
 * adConfigApi is null, so requestAdConfig enqueues nothing and the listener is never called. Every
 * request passes through SignInterceptor, which adds a signature plus device and locale query
 * parameters and rewrites headers. Results reach the caller through MediationListener:
 * onSlotsLoaded for a non-empty slot list, and onError in every other case.
 */
package app.adconfig

import android.content.Context
import android.content.res.Resources
import android.os.Build
import com.google.gson.Gson
import com.bralerix.ad.config.model.AdConfigResponse
import com.bralerix.request.RequestManager
import converter.ConverterFactoryProvider
import ad.mediation2.AdConfigService
import ad.mediation2.MediationListener
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import config.store.PrefUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import java.util.Locale
import java.util.concurrent.TimeUnit

class AdConfigManager {

    /**
     * Used only when the system property named by RequestManager.BASE_URL_PROPERTY is unset, as
     * read in init.
     */
    private val BASE_URL = "https://api.sample-app.example"
    /**
     * These identity values stay at their empty defaults until init assigns them.
     */
    private var appVersion = 0
    private var appKey = ""
    private var duid = ""
    private var packageName = ""

    /**
     * All three stay null until init builds them in order: client, then Retrofit, then the
     * service.
     */
    private var okHttpClient: OkHttpClient? = null
    private var retrofit: Retrofit? = null
    private var adConfigApi: AdConfigService? = null

    companion object {
        /**
         * Passed as the first argument of PrefUtils.putString when a successful response is
         * cached.
         */
        val PREFS_NAME = "sp_ad_config"

        /**
         * Created on first access; SYNCHRONIZED makes concurrent first accesses share one
         * instance.
         */
        val instance: AdConfigManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { AdConfigManager() }

    }

    /**
     * Holds copies of the values passed by init, so a client already built keeps them even if init
     * later runs again with new ones.
     */
    class SignInterceptor(
        private val packageName: String,
        private val appVersion: Int,
        private val appKey: String,
        private val duid: String
    ) : Interceptor {

        override fun intercept(chain: Interceptor.Chain): okhttp3.Response {
            val origin = chain.request()
            val httpUrl = origin.url
            val httpUrlBuilder = httpUrl.newBuilder()
            // Only sign uses setQueryParameter, which replaces an existing value; the add calls
            // below append, so a parameter already on the URL would appear twice.
            httpUrlBuilder.setQueryParameter("sign", buildSign())
            // If the Android ID is null or empty, sha1 returns "" and obid is sent empty.
            httpUrlBuilder.addQueryParameter("obid", sha1(DeviceIds.AndroidId))
            httpUrlBuilder.addQueryParameter("duid", duid)
            httpUrlBuilder.addQueryParameter("appKey", appKey)
            httpUrlBuilder.addQueryParameter("nation", Locale.getDefault().country)
            httpUrlBuilder.addQueryParameter("androidVersion", Build.VERSION.SDK)
            httpUrlBuilder.addQueryParameter("language", Locale.getDefault().language)
            httpUrlBuilder.addQueryParameter("manufacturer", Build.MANUFACTURER)
            httpUrlBuilder.addQueryParameter("appVersion", appVersion.toString())
            // channel and packageName are fixed strings here; the packageName field appears only
            // in the User-Agent.
            httpUrlBuilder.addQueryParameter("channel", "com.sampleapp.theme")
            httpUrlBuilder.addQueryParameter("packageName", "com.sampleapp.theme")
            httpUrlBuilder.addQueryParameter("isDebug", "false")

            val requestBuilder = origin.newBuilder()
            requestBuilder.header("connection", "Keep-Alive")
            requestBuilder.header("Accept-Charset", "UTF-8")
                .header("Accept-Language", Locale.getDefault().toString())
            requestBuilder.removeHeader("User-Agent").header("User-Agent", buildUserAgent())
            val request = requestBuilder.url(httpUrlBuilder.build()).build()
            return chain.proceed(request)
        }

        /**
         * Concatenates labels and values, then hashes the result; for example appKey "k",
         * appVersion 3 and duid "d" give "app_keykapp_version3duidd", hashed to 32 hex characters.
         * The fixed labels keep the input non-empty, so md5 never takes its empty-input branch.
         */
        private fun buildSign(): String {
            val builder = java.lang.StringBuilder()
            builder.append("app_key").append(appKey)
                .append("app_version").append(appVersion.toString())
                .append("duid").append(duid)
            return md5(builder.toString())
        }

        private fun buildUserAgent(): String {
            val locale = Locale.getDefault()
            var country = locale.country
            var language = locale.language
            // fall back to defaults when the value is not printable ASCII
            if (!country.isAscii()) {
                country = "US"
            }
            if (!language.isAscii()) {
                language = "en"
            }
            // packageName/appVersion (duid/appKey) Country/ Language/ System/android Version/ Screen/
            return java.lang.String.format(
                Locale.US,
                "%1\$s/%2\$s (%3\$s/%4\$s) Country/%5\$s Language/%6\$s System/android Version/%7\$s Screen/%8\$s",
                packageName,  // 包名
                appVersion.toString(),  // APP 版本号
                duid,  // DUID
                appKey,  // APP标识
                country,
                language,
                Build.VERSION.SDK_INT.toString(),  // Android 系统
                Resources.getSystem().displayMetrics.densityDpi.toString() // 屏幕信息
            )
        }
    }

    /**
     * Each call rebuilds the client, Retrofit instance and service, replacing any earlier ones.
     */
    fun init(context: Context, appVersion: Int, appKey: String, duid: String) {
        this.appVersion = appVersion
        this.appKey = appKey
        this.duid = duid
        packageName = context.packageName

        val unit = TimeUnit.SECONDS
        okHttpClient = OkHttpClient.Builder()
            .addInterceptor(SignInterceptor(packageName, appVersion, appKey, duid))
            .connectTimeout(30, unit)
            .readTimeout(30, unit)
            .writeTimeout(30, unit)
            .callTimeout(30, unit)
            .build()
        retrofit = Retrofit.Builder()
            .baseUrl(System.getProperty(RequestManager.BASE_URL_PROPERTY, BASE_URL))
            .client(okHttpClient!!)
            .addConverterFactory(ConverterFactoryProvider.create())
            .build()
        adConfigApi = retrofit?.create(AdConfigService::class.java)
    }

    fun requestAdConfig(adConfigCallback: MediationListener) {
        adConfigApi?.fetchAdConfig()?.enqueue(object :
            Callback<AdConfigResponse> {
            override fun onResponse(
                call: Call<AdConfigResponse>,
                response: Response<AdConfigResponse>
            ) {
                // Success needs both an HTTP 2xx status and a non-empty adSlotList; a null body,
                // null data or empty list all go to onError("no data").
                if (response.isSuccessful && response.body()?.data?.adSlotList?.isNotEmpty() == true) {
                    try {
                        // The whole response body is serialized; any exception while caching is
                        // swallowed, so the listener is still told about the slots.
                        PrefUtils.putString(PREFS_NAME, Gson().toJson(response.body()))
                    } catch (e: Exception) {
                    }
                    // Passes the same slot list that the check above found non-empty.
                    adConfigCallback.onSlotsLoaded(response.body()?.data?.adSlotList!!)
                } else {
                    adConfigCallback.onError("no data")
                }

            }

            override fun onFailure(call: Call<AdConfigResponse>, t: Throwable) {
                // Transport errors and exceptions while building or parsing the call end up here,
                // reported as the throwable's string form.
                adConfigCallback.onError(t.toString())
            }
        })
    }

}
