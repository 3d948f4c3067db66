/*
 * Persists terms resources and two key lists through FileUtil. saveResources serialises a
 * TermsResources to a file named after its upper-cased subCategory and records the subCategory in
 * the plain key list, and loadResources reads such a file back. getKeys keeps both key lists in
 * memory after the first read; callers change these cached lists, and saveKeys writes a JSON copy
 * in the background. removeResources records a res subCategory in the res list and drops it from
 * the plain list, deleting the resource file for non-res data.
 */
package app.terms2

import android.text.TextUtils
import com.bluelinelabs.logansquare.LoganSquare
import com.google.gson.Gson
import com.zalrara.modulesystem.workman.WorkMan
import com.zalrara.modulesystem.workman.WorkMode
import com.bralerix.application.AppContextHolder
import com.bralerix.terms.model.TermsResources
import config.store.FileUtil
import config.store.Logger
import java.util.Locale

object TermsManager {

    private val termsKeyName = "terms_keys"

    private val termsResKeyName = "terms_res_keys"

    private val NOT_FOUND = -1

    /**
     * Null means not loaded yet or the last load failed, so getKeys reads the file again.
     */
    private var termsKeys: ArrayList<String>? = null

    private var termsResKeys: ArrayList<String>? = null

    @JvmStatic
    fun loadResources(key: String): TermsResources? {
        var result: TermsResources? = null
        try {
            // Returns null when readString gives empty text or on any read or parse failure; the
            // key is upper-cased with the default locale to match the file name saveResources
            // writes.
            val context = AppContextHolder.getInstance().getContext()
            val locale = Locale.getDefault()
            val upperCase = key.uppercase(locale)
            val `object` = FileUtil.readString(context, upperCase)
            if (!TextUtils.isEmpty(`object`)) {
                try {
                    result = LoganSquare.parse(`object`, TermsResources::class.java)
                } catch (e: Exception) {
                    Logger.logException(e)
                }

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return result
    }

    @JvmStatic
    fun getKeys(isRes: Boolean): ArrayList<String>? {
        // Once a key list is cached it is returned for its own kind of keys.
        val tempTermsKeys = if (isRes) termsResKeys else termsKeys
        if (tempTermsKeys != null) {
            return tempTermsKeys
        }
        val keyName = if (isRes) termsResKeyName else termsKeyName
        var loaded: ArrayList<String>? = null
        try {
            val `object`: String? = FileUtil.readString(AppContextHolder.getInstance().getContext(), keyName)
            if (!TextUtils.isEmpty(`object`)) {
                try {
                    // A read that throws, or JSON that fails to parse, leaves loaded null, which
                    // is not kept; empty text instead caches an empty list.
                    loaded = Gson().fromJson(`object`, ArrayList<String>().javaClass)
                } catch (e: Exception) {
                    Logger.logException(e)
                }
            } else {
                loaded = ArrayList()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        if (isRes) termsResKeys = loaded else termsKeys = loaded
        return loaded
    }

    private fun scheduleClear(subCategory: String) {
        WorkMan.getInstance().obtain(Void::class.java).next(WorkMode.IO(), ClearTermsTask(subCategory))
                .submit(WorkMode.UI(), null)
    }

    /**
     * Writes asynchronously, so the file can lag behind the in-memory list. A copy of the list
     * is handed to the task, not the list instance itself.
     */
    private fun saveKeys(keys: ArrayList<String>, isRes: Boolean) {
        WorkMan.getInstance().obtain(Void::class.java).next(WorkMode.IO(), SaveKeysTask(isRes, ArrayList(keys)))
                .submit(WorkMode.UI(), null)
    }

    /**
     * Adds a key once: res keys are appended and plain keys go to the front, so plain [A, B] plus
     * C gives [C, A, B]. A key already present causes no write. A null key is never added, but the
     * list is still saved unless it already holds null.
     */
    fun addKey(key: String?, isRes: Boolean) {
        try {
            if (isRes) {
                var tempKeys = getKeys(true)
                if (tempKeys == null) {
                    tempKeys = ArrayList()
                }
                // Storing the list here makes a fresh list, created after a failed load, the
                // cached one.
                termsResKeys = tempKeys
                var contain = tempKeys!!.contains(key)
                if (!contain) {
                    if (key != null) {
                        tempKeys.add(key)
                    }
                    saveKeys(tempKeys, true)
                }
            } else {
                var tempKeys = getKeys(false)
                if (tempKeys == null) {
                    tempKeys = ArrayList()
                }
                termsKeys = tempKeys
                var contain = tempKeys!!.contains(key)
                if (!contain) {
                    if (key != null) {
                        tempKeys.add(0, key)
                    }
                    saveKeys(tempKeys, false)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun removeResources(mResources: TermsResources?) {
        if (mResources == null) {
            return
        }

        try {
            val subCategory = mResources.subCategory
            // keys is the cached list itself, so the removals below change it in memory before
            // saveKeys persists a copy.
            var keys = getKeys(false)
            if (mResources.isResData && subCategory != null) {
                val locale = Locale.getDefault()
                addKey(subCategory.uppercase(locale), true)
            }
            if (subCategory != null && keys != null && !keys!!.isEmpty()) {
                val locale = Locale.getDefault()
                // Either spelling in the plain list counts as present; otherwise the call ends
                // here, after the res key was already added.
                if (!keys!!.contains(subCategory) && !keys!!.contains(subCategory.uppercase(locale))) {
                    return
                }

                // Non-res data deletes its file in the background and removes only the exact
                // subCategory string, so an upper-cased entry stays. Res data removes the
                // upper-cased entry: subCategory faq with plain keys [FAQ] leaves the plain list
                // empty and adds FAQ to the res list.
                if (!mResources.isResData) {
                    scheduleClear(subCategory)
                    keys!!.remove(subCategory)
                } else {
                    keys!!.remove(subCategory.uppercase(locale))
                }
                saveKeys(keys, false)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun saveResources(mResources: TermsResources?) {
        if (mResources == null) {
            return
        }

        try {
            // The file name is upper-cased, but the raw subCategory is added to the plain list;
            // with a null subCategory nothing is written and addKey receives null.
            val `object` = LoganSquare.serialize(mResources)
            val subCategory = mResources.subCategory
            if (subCategory != null) {
                val keyName = subCategory.uppercase(Locale.getDefault())
                if (keyName != null) {
                    FileUtil.writeString(AppContextHolder.getInstance().getContext(), keyName, `object`)
                }
            }
            addKey(mResources.subCategory, false)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    @JvmStatic
    fun getTermsKeyName(): String {
        return termsKeyName
    }

    @JvmStatic
    fun getTermsResKeyName(): String {
        return termsResKeyName
    }

    /**
     * Writes the JSON array of its own copy of the keys to the file for its kind; the work
     * argument is only cast and otherwise unused.
     */
    private class SaveKeysTask(private val isRes: Boolean, private val keys: ArrayList<String>) : WorkMan.WorkNextCallback<Any?, Any> {

        fun saveKeyList(key: Class<Void>): Void? {
            try {
                val keyName = if (isRes)
                    getTermsResKeyName()
                else
                    getTermsKeyName()
                val `object` = Gson().toJson(keys)
                FileUtil.writeString(AppContextHolder.getInstance().getContext(), keyName, `object`)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return null
        }

        override fun work(key: Any): Any? {
            return saveKeyList(key as Class<Void>)
        }
    }

    /**
     * Deletes the resource file using the same default-locale upper-casing as saveResources, so it
     * matches the name that was written.
     */
    private class ClearTermsTask(private val subCategory: String) : WorkMan.WorkNextCallback<Any?, Any> {

        fun clearTerms(key: Class<Void>): Void? {
            try {
                val context = AppContextHolder.getInstance().getContext()
                val upperCase = subCategory.uppercase(Locale.getDefault())
                FileUtil.remove(context, upperCase)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return null
        }

        override fun work(key: Any): Any? {
            return clearTerms(key as Class<Void>)
        }
    }
}
