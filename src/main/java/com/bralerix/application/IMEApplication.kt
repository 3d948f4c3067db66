package com.bralerix.application

import android.app.Activity
import android.app.Application
import android.os.Bundle
import app.keyboard.util.ActivityTracker
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.InstallStatus

/**
 * The application: holds the context for AppContextHolder, tracks the running activities for
 * ActivityTracker and keeps the first-enter state of the enter ad.
 */
class IMEApplication : Application() {

    /** True until the first enter ad of this run has been skipped. */
    var isFirstEnter = true
        private set

    override fun onCreate() {
        super.onCreate()
        instance = this
        AppContextHolder.getInstance().setContext(this)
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
