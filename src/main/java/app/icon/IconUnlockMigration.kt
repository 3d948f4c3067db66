/*
 * Renames locally stored icon unlock flags using a mapping fetched from the server. start gathers
 * every stored key that starts with icon_unlock, strips that prefix, and sends the remaining ids
 * as a JSON list; MigrationCallback then rewrites the matching keys. The migration-done preference
 * is set when no such keys exist or after a successful response.
 */
package app.icon

import com.bluelinelabs.logansquare.LoganSquare
import com.bralerix.model.app.ResultData
import com.bralerix.request.RequestManager
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Response
import config.store.KeyValueStore
import config.store.PrefUtils

/**
 * 按服务器返回的映射迁移本地已解锁图标的数据
 */
class IconUnlockMigration : StartupTask {

    override fun start() {
        val keySet = KeyValueStore.allKeys()
        val newKeyList = keySet?.filter { !it.isNullOrEmpty() && it.startsWith("icon_unlock") }?.map {
            it?.substringAfter("icon_unlock")
        }
        if (newKeyList.isNullOrEmpty()) {
            PrefUtils.putBoolean("pref_migration_icon_data", true)
            return
        }
        val keys = LoganSquare.serialize(newKeyList)
        keys?.takeIf { it.isNotBlank() }?.run {
            RequestManager.getInstance().wallpaperApi
                .getHaloIconUrls(this.toRequestBody())
                .enqueue(MigrationCallback(newKeyList))
        }
    }

    override fun stop() {

    }

    private class MigrationCallback(private val list: List<String?>) :
        RequestManager.RequestCallback<ResultData<Map<String, String>>>() {
        override fun onSuccess(response: Response<ResultData<Map<String, String>>>?, data: ResultData<Map<String, String>>?) {
            // A response without a body ends here, and the done flag is not set.
            val resData = data?.data ?: return
            val keySet = list.toSet()
            resData.entries.forEach {
                if (keySet.contains(it.key)) {
                    // For example, with icon_unlock42 stored and the server mapping 42 to 77,
                    // icon_unlock42 is removed and icon_unlock77 is set to true.
                    KeyValueStore.remove("icon_unlock" + it.key)
                    KeyValueStore.putBoolean("icon_unlock" + it.value, true)
                }
            }
            PrefUtils.putBoolean("pref_migration_icon_data", true)
        }

    }

}
