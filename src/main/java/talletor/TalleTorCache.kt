/*
 * Stores text art resources and two key lists as files through FileUtil. Each resource is
 * LoganSquare JSON named by its upper-cased subCategory, and the lists are Gson JSON under the two
 * pref names. getKeys loads the lists lazily into keys and resKeys, and later callers edit those
 * same objects in place. Writes and deletes run on the IO thread through WorkMan, while reads
 * happen on the calling thread. saveResource and removeResource keep the files and the lists in
 * step.
 */
package talletor

import android.text.TextUtils
import com.bluelinelabs.logansquare.LoganSquare
import com.google.gson.Gson
import com.zalrara.modulesystem.workman.WorkMan
import com.zalrara.modulesystem.workman.WorkMode
import com.bralerix.application.AppContextHolder
import com.bralerix.talletor.model.TalleTorResources
import config.store.FileUtil
import config.store.Logger
import java.util.Locale

object TalleTorCache {

    /**
     * Passed to FileUtil as the names that the two key lists are stored under.
     */
    private const val TEXT_ART_KEYS_PREF = "text_art_keys"
    private const val TEXT_ART_RES_KEYS_PREF = "text_art_res_keys"

    private const val DISPLAY_REDDOT_KEY = "display_reddot_talletor"
    private const val KEYBOARD_REDDOT_KEY = "keyboard_display_reddot_talletor"

    private const val NO_INDEX = -1

    /**
     * Null means not loaded yet; after the first load, callers mutate these lists directly.
     */
    private var keys: ArrayList<String>? = null
    private var resKeys: ArrayList<String>? = null

    @JvmStatic
    fun parseResources(key: String): TalleTorResources? {
        try {
            val context = AppContextHolder.getInstance().getContext()
            val upperKey = key.uppercase(Locale.getDefault())
            val json = FileUtil.readString(context, upperKey)
            if (!TextUtils.isEmpty(json)) {
                try {
                    return LoganSquare.parse(json, TalleTorResources::class.java)
                } catch (e: Exception) {
                    Logger.logException(e)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return null
    }

    @JvmStatic
    fun getKeys(resource: Boolean): ArrayList<String>? {
        // A loaded list, even an empty one, is returned without touching the file.
        val cached = if (resource) resKeys else keys
        if (cached != null) {
            return cached
        }

        try {
            val pref = if (resource) TEXT_ART_RES_KEYS_PREF else TEXT_ART_KEYS_PREF
            val context = AppContextHolder.getInstance().getContext()
            val json = FileUtil.readString(context, pref)
            if (!TextUtils.isEmpty(json)) {
                try {
                    // If parsing fails the cache stays null, so this call returns null and the
                    // next call rereads the file.
                    val parsed = Gson().fromJson<ArrayList<String>>(json, ArrayList<String>().javaClass)
                    if (resource) resKeys = parsed else keys = parsed
                } catch (e: Exception) {
                    Logger.logException(e)
                }
            } else {
                // A missing or empty file caches an empty list, so the file is not read again.
                if (resource) resKeys = ArrayList() else keys = ArrayList()
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

        return if (resource) resKeys else keys
    }

    private fun deleteResource(key: String) {
        WorkMan.getInstance().obtain(Void::class.java)
                .next(WorkMode.IO(), RemoveResourceTask(key))
                .submit(WorkMode.UI(), null)
    }

    private fun saveKeys(keyList: ArrayList<String>, resource: Boolean) {
        WorkMan.getInstance().obtain(Void::class.java)
                .next(WorkMode.IO(), SaveKeysTask(resource, ArrayList(keyList)))
                .submit(WorkMode.UI(), null)
    }

    fun addKey(key: String?, resource: Boolean) {
        try {
            if (resource) {
                // Resource keys are appended at the end, while plain keys below go in at index 0,
                // newest first.
                resKeys = getKeys(true) ?: ArrayList()
                if (!resKeys!!.contains(key)) {
                    // A null key adds nothing, yet when the list holds no null the unchanged list
                    // is still written back.
                    key?.let {
                        resKeys!!.add(it)
                    }
                    saveKeys(resKeys!!, true)
                }
            } else {
                keys = getKeys(false) ?: ArrayList()
                if (!keys!!.contains(key)) {
                    key?.let {
                        keys!!.add(0, it)
                    }
                    saveKeys(keys!!, false)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun removeResource(resources: TalleTorResources?) {
        if (resources == null) return
        try {
            val key = resources.subCategory
            // This is the cached list itself, so the removals below change the cache before it is
            // saved.
            val keys = getKeys(false)

            // For resource data the upper-cased key is recorded in resKeys before the checks
            // below, so it is kept even when an early return fires.
            if (resources.isResData && key != null) {
                addKey(key.uppercase(Locale.getDefault()), true)
            }

            if (key == null || keys == null || keys.isEmpty()) return

            // Returns when neither the key as given nor its upper-cased form is listed. For
            // subCategory neon with isResData true, NEON is removed from keys and the file stays;
            // otherwise the file is deleted and neon is removed.
            if (!keys.contains(key) && !keys.contains(key.uppercase(Locale.getDefault()))) return
            if (!resources.isResData) {
                deleteResource(key)
                keys.remove(key)
            } else {
                keys.remove(key.uppercase(Locale.getDefault()))
            }
            saveKeys(keys, false)

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun saveResource(resources: TalleTorResources?) {
        if (resources == null) return
        try {
            val json = LoganSquare.serialize(resources)

            val key = resources.subCategory
            // True only when subCategory is non-null. The file is named by the upper-cased key,
            // but addKey below stores the key as given.
            if (key?.uppercase(Locale.getDefault()) != null) {
                FileUtil.writeString(AppContextHolder.getInstance().getContext(), key?.uppercase(Locale.getDefault()), json)
            }

            addKey(resources.subCategory, false)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Runs on the IO thread, deletes the file named by the upper-cased key and returns null, as
     * the Void chain expects.
     */
    private class RemoveResourceTask constructor(private val key: String) : WorkMan.WorkNextCallback<Void, Class<Void>> {

        override fun work(data: Class<Void>?): Void? {
            try {
                val context = AppContextHolder.getInstance().getContext()
                FileUtil.delete(context, key.uppercase(Locale.getDefault()))
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return null
        }
    }

    /**
     * Runs on the IO thread and overwrites the chosen list's file with the whole list as JSON.
     */
    private class SaveKeysTask constructor(private val resource: Boolean, private val keyList: ArrayList<String>) : WorkMan.WorkNextCallback<Void, Class<Void>> {

        override fun work(data: Class<Void>?): Void? {
            try {
                var pref = TEXT_ART_KEYS_PREF
                if (resource) {
                    pref = TEXT_ART_RES_KEYS_PREF
                }

                val json = Gson().toJson(keyList)
                val context = AppContextHolder.getInstance().getContext()
                FileUtil.writeString(context, pref, json)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return null
        }
    }
}
