/*
 * Lists launchable activities with their labels and keeps the result for ten minutes, so repeated
 * calls skip the package manager query.
 */
package app.manager

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import com.icon.model.model.AppInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AppListManager(private val context: Context) {

    var appList: List<AppInfo> = emptyList()
    private var lastQueryTime: Long = 0L

    @SuppressLint("QueryPermissionsNeeded")
    suspend fun queryAppList(): List<AppInfo> {
        // A cache hit needs a non-empty list and less than 600,000 ms since the last query. A call
        // at minute 5 returns the cached list, one at minute 11 queries again, and an empty result
        // always triggers a new query.
        if (appList.isNotEmpty() && (System.currentTimeMillis() - lastQueryTime) < 10 * 60 * 1000L) {
            return appList
        }
        lastQueryTime = System.currentTimeMillis()
        return withContext(Dispatchers.IO) {
            val intent = Intent(Intent.ACTION_MAIN)
            intent.addCategory(Intent.CATEGORY_LAUNCHER)
            val allApps = context.packageManager.queryIntentActivities(intent, 0)
            appList = allApps.asSequence().map { it ->
                AppInfo(
                    it.activityInfo.loadLabel(context.packageManager).toString(),
                    it.activityInfo
                )
            }.toList()
            return@withContext appList
        }

    }
}
