package com.bralerix.application

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.work.Configuration
import app.adconfig.AdConfigManager
import app.adconfig.DeviceIds
import app.analytics.SingularAnalytics
import app.init.AppInitializer
import app.keyboard.util.ActivityTracker
import app.manager.AdsManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.InstallStatus
import com.bralerix.modularization.Font
import com.bralerix.modularization.ZalleRio
import com.google.firebase.FirebaseApp
import com.tencent.mmkv.MMKV
import config.store.PrefUtils
import keyboard.theme.ThemeManager
import store.products.Subscribes
import zallerio.ZalleRioManager

/**
 * The application: holds the context for AppContextHolder, tracks the running activities for
 * ActivityTracker and keeps the first-enter state of the enter ad.
 */
class IMEApplication : Application(), Configuration.Provider {

    /** True until the first enter ad of this run has been skipped. */
    var isFirstEnter = true
        private set

    override fun onCreate() {
        super.onCreate()
        instance = this
        AppContextHolder.getInstance().setContext(this)
        // Where MMKV's native library can't load, KeyValueStore keeps its values in SharedPreferences.
        try {
            MMKV.initialize(this)
        } catch (e: Throwable) {
        }
        // Options from the google_app_id / google_api_key / project_id settings; without them
        // Firebase stays off and ConfigManager serves res/xml/remote_config_defaults.xml.
        FirebaseApp.initializeApp(this)
        // One more run: the wallpaper screens' guide and limited-unlock records compare against it.
        PrefUtils.putInt("application_create_count", PrefUtils.getInt("application_create_count") + 1)
        // Registers the services and runs the start-up tasks.
        AppInitializer().init(this)
        // The keyboard's theme, so a theme applied before the keyboard runs replaces it and is saved.
        ThemeManager.getInstance().ensureLoaded(this)
        ZalleRio.setGetInstanceCallback { ZalleRioManager() }
        Font.setGetInstanceCallback { com.bralerix.font.Font.getRealInstance() }
        Font.getInstance().initFontCenter(this)
        Subscribes.init(this)
        SingularAnalytics.initSingular(this)
        // Ad slots come from the server, else the cached config, else the bundled default_adm.
        AdConfigManager.instance.init(this, 130301, "", DeviceIds.AndroidId ?: "")
        AdsManager.initAsync()
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                ActivityTracker.pushActivity(activity)
            }

            override fun onActivityResumed(activity: Activity) {
                ActivityTracker.setCurrentActivity(activity)
            }

            override fun onActivityDestroyed(activity: Activity) {
                ActivityTracker.removeActivity(activity)
            }

            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        })
    }

    /** WorkManager starts on first use with the default configuration. */
    override fun getWorkManagerConfiguration(): Configuration = Configuration.Builder().build()

    fun updateEnterState() {
        isFirstEnter = false
    }

    /** After a flexible update was accepted: installs it once it has downloaded. */
    fun registerUpdateState() {
        val manager = AppUpdateManagerFactory.create(this)
        manager.registerListener(object : InstallStateUpdatedListener {
            override fun onStateUpdate(state: com.google.android.play.core.install.InstallState) {
                if (state.installStatus() == InstallStatus.DOWNLOADED) {
                    manager.unregisterListener(this)
                    manager.completeUpdate()
                }
            }
        })
    }

    companion object {
        private lateinit var instance: IMEApplication

        @JvmStatic
        fun getInstance(): IMEApplication = instance
    }
}
