/*
 * Sets up the ad mediation stack and reports when it is ready. configInit is set once
 * AdManager.init has taken the built options, and mediationInit is set from the result of the
 * adapter initialization callback. adSdk and initAsync both run whichever half is missing while
 * holding the lock on this object: adSdk does it on the caller's thread and initAsync on an IO
 * coroutine. When both flags are true, checkInitComplete pushes true into initState.
 */
package app.manager

import ad.mediation.AdManager
import ad.mediation.AdOption
import ad.mediation2.MediationListener
import ads.admob.AdmobAdProvider
import ads.config.AdmobConfig
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import app.ads.AdAdapter
import app.ads.AdConfig
import app.ads.AdShowListener
import app.adconfig.AdConfigManager
import app.keyboard.util.ScreenMetrics
import app.scope.AppScope
import app.styleable.AppFlags
import app.adconfig.HashUtils
import applovin.adapter.AppLovinAdapter
import com.bluelinelabs.logansquare.LoganSquare
import com.google.ads.mediation.facebook.FacebookMediationAdapter
import com.google.gson.Gson
import com.bralerix.ad.config.model.AdConfigResponse
import com.bralerix.application.AppContextHolder
import com.synovik.mediation.model.Slot
import config.store.FileUtil
import config.store.Logger
import config.store.PackageUtils
import config.store.PrefUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import store.products.Subscribes
import java.io.InputStream
import java.util.Locale

object AdsManager {
    /**
     * Volatile because the flags are written from coroutine and callback threads and are also read
     * outside the lock.
     */
    @Volatile
    private var mediationInit = false
    @Volatile
    private var configInit = false
    private val TAG = Logger.createTag("AdsM")
    /**
     * Starts false, and only checkInitComplete changes it, always to true.
     */
    private val initState = MutableStateFlow(mediationInit && configInit)

    private fun checkInitComplete() {
        if (!AppFlags.debug) {
            Log.i(
                TAG,
                "checkAdSdkInitialComplete: initConfig = $configInit , initMediation = $mediationInit "
            )
        }
        if (mediationInit && configInit) {
            initState.value = true
        }
    }

    /**
     * Exceptions from initAdapters are swallowed and leave mediationInit false, so a later adSdk
     * or initAsync call tries again.
     */
    private fun initMediation() {
        runCatching {
            AdManager.initAdapters(
                object : AdShowListener {
                    override fun onShowResult(success: Boolean, message: String?) {
                        mediationInit = success
                        checkInitComplete()
                    }
                }
            )
        }
    }

    private fun initSdkConfig() {
        val adUnitList = mutableListOf<AdAdapter>()
        val builder = AdmobConfig.Builder()
        // Debug mode and a test device are set only when the named package is installed and the
        // Android ID is non-empty; the test device id is the uppercased MD5 of that ID.
        if (PackageUtils.isInstalled(
                AppContextHolder.getInstance().context,
                "com.willme.topactivity"
            )
        ) {
            val androidId = ScreenMetrics.getAndroidId(AppContextHolder.getInstance().context)
            if (!TextUtils.isEmpty(androidId)) {
                val hash = HashUtils.md5(androidId).uppercase(Locale.getDefault())
                builder.setDebugMode(true)
                builder.addTestDevices(hash)
            }
        }
        val extras = HashMap<Class<*>, Bundle>()
        extras[FacebookMediationAdapter::class.java] = Bundle()
        builder.setExtras(extras)
        adUnitList.add(AdmobAdProvider(builder.build()))
        val config = AdConfig.Builder().build()
        adUnitList.add(AppLovinAdapter(config))
        // The adapter list is AdMob then AppLovin, and the ad blocker lambda reads the
        // subscription state when it runs, not when the options are built.
        val option =
            AdOption.AdOptionBuilder()
                .setAdUnits(adUnitList)
                .setLogEnabled(!AppFlags.debug)
                .setAdBlocker { Subscribes.getSubscribed() }
                .setCoroutineScope(AppScope.scope)
                .setOfflineFetcher { emitter ->
                    AppScope.scope.launch(Dispatchers.Default) {
                        // Set only when the cached response yields a non-empty slot list;
                        // otherwise the bundled asset is read instead.
                        var success = false
                        // Priority 1: config cached in preferences
                        val cachedJson = PrefUtils.getString(AdConfigManager.PREFS_NAME, "")
                        // Malformed cached JSON throws inside runCatching and leaves success
                        // false, so control falls through to the asset.
                        runCatching {
                            if (!TextUtils.isEmpty(cachedJson)) {
                                val response = Gson().fromJson(cachedJson, AdConfigResponse::class.java)
                                val list = response?.data?.adSlotList
                                if (!list.isNullOrEmpty()) {
                                    emitter.onSlotsReady(list)
                                    success = true
                                }
                            }
                        }
                        // Priority 2: Assets fallback (default_adm)
                        if (!success) {
                            // Declared outside try so finally can close it when parsing fails; it
                            // is still null if open throws.
                            var inputStream: InputStream? = null
                            try {
                                val am = AppContextHolder.getInstance().context.assets
                                inputStream = am.open("default_adm")
                                val list = LoganSquare.parseList(inputStream, Slot::class.java)
                                emitter.onSlotsReady(list)
                            } catch (e: Exception) {
                                Logger.logError(TAG, "json parse error", e)
                            } finally {
                                FileUtil.close(inputStream)
                            }
                        }
                    }
                }
                .setOnlineFetcher { emitter ->
                    AdConfigManager.instance.requestAdConfig(object : MediationListener {
                        // Only successful responses reach the emitter; onError emits nothing.
                        override fun onSlotsLoaded(slots: List<Slot>) {
                            emitter.onSlotsReady(slots)
                        }

                        override fun onError(error: String?) {
                        }
                    })
                }.setTrackerConfig(Analytics.getInstance())
                .build()

        // configInit is set only after init returns, so an exception anywhere earlier leaves it
        // false and the next access rebuilds the whole config.
        AdManager.init(AppContextHolder.getInstance().context, option)
        configInit = true
    }

    /**
     * Runs any missing setup synchronously under the lock; unlike initAsync, an exception from
     * initSdkConfig propagates out of this getter.
     */
    val adSdk: AdManager
        get() {
            synchronized(this) {
                if (!configInit) {
                    initSdkConfig()
                }
                if (!mediationInit) {
                    initMediation()
                }
            }
            return AdManager
        }

    fun initAsync() {
        // The unlocked check avoids launching a coroutine once setup is done; the checks inside
        // the lock repeat it because another thread may finish setup in between.
        if (configInit && mediationInit) return
        AppScope.scope.launch(Dispatchers.IO) {
            runCatching {
                synchronized(this@AdsManager) {
                    if (!configInit) initSdkConfig()
                    if (!mediationInit) initMediation()
                }
            }
        }
    }

    fun getInitState(): StateFlow<Boolean> = initState.asStateFlow()

    fun loadAds() {
        adSdk.clear()
    }

    /**
     * A null context or a null rewardAd makes this a no-op.
     */
    fun applyReward(context: Context?) {
        if (context == null) return
        // Reading adSdk first runs any missing setup, and the load uses the placement name
        // apply_reward.
        var rewardAd = adSdk.rewardAd
        rewardAd?.load(context, "apply_reward")
    }
}
