/*
 * Checks for a flexible in-app update and publishes its info through LiveData, at most once per
 * version code recorded in preferences. checkForUpdate creates the update manager that
 * startUpdateFlow needs, so if startUpdateFlow runs first it does nothing. onInstallResult only
 * reacts to a successful result code.
 */
package ads.ui

import android.app.Activity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import com.bralerix.application.AppContextHolder
import com.bralerix.application.IMEApplication
import config.store.PrefUtils

class AppUpdateViewModel : ViewModel() {

    /**
     * Created lazily on the first check and reused by later checks and by startUpdateFlow.
     */
    private var updateManager: AppUpdateManager? = null

    private val mutableUpdateInfo = MutableLiveData<AppUpdateInfo>()
    private val updateInfo: LiveData<AppUpdateInfo> = mutableUpdateInfo

    fun checkForUpdate() {
        updateManager =
            updateManager ?: AppUpdateManagerFactory.create(AppContextHolder.getInstance().context)
        updateManager?.appUpdateInfo?.addOnSuccessListener { info ->
            val versionCode = info.availableVersionCode()
            // Example: if version 57 was stored earlier, a later check that again reports 57
            // returns here without publishing.
            if (PrefUtils.getInt("PREF_VERSION_CODE", -1) == versionCode) {
                return@addOnSuccessListener
            }
            if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE &&
                info.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)
            ) {
                // Stored before posting, so this version is not published again whatever the user
                // does with it.
                PrefUtils.putInt("PREF_VERSION_CODE", versionCode)
                mutableUpdateInfo.value = info
            }

        }
    }

    fun startUpdateFlow(appUpdateInfo: AppUpdateInfo, activity: Activity, requestCode: Int) {
        // Any exception thrown while starting the flow is caught and discarded.
        kotlin.runCatching {
            updateManager?.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.FLEXIBLE, activity, requestCode)
        }
    }

    fun getUpdateInfo(): LiveData<AppUpdateInfo> {
        return updateInfo
    }

    fun onInstallResult(resultCode: Int) {
        // Other result codes are ignored.
        if (resultCode == Activity.RESULT_OK) {
            IMEApplication.getInstance().registerUpdateState()
        }
    }
}
