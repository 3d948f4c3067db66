/*
 * Keeps one DinosaurData as JSON in preferences under "dinosaur_data" and passes each saved value
 * to the listener registered through setEngineRef. saveDinosaur writes the JSON before it
 * notifies, so a listener that reloads from preferences sees the new value; loadDinosaur returns
 * null instead of throwing when parsing fails.
 */
package com.bralerix.shader.service

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.bralerix.dinosaur.model.DinosaurData
import config.store.PrefUtils
import java.lang.ref.WeakReference

class DinosaurHolder {

    companion object DinosaurStore {

        /**
         * Held through a WeakReference, so registering an engine here does not keep it alive; once
         * the engine is collected, get() returns null and saveDinosaur skips the notify.
         */
        private var engineRef: WeakReference<DinosaurListener>? = null

        private var gson: Gson? = null

        fun loadDinosaur(): DinosaurData? {
            val json = PrefUtils.getStringOrDefault("dinosaur_data", "") ?: return null
            try {
                val inst = gson ?: GsonBuilder().create()
                // the cached Gson is dropped after loading
                gson = null
                return inst.fromJson(json, DinosaurData::class.java)
            } catch (e: Exception) {
                return null
            }
        }

        fun saveDinosaur(dinosaur: DinosaurData) {
            val inst = gson ?: GsonBuilder().create().also { gson = it }
            val json = inst.toJson(dinosaur)
            PrefUtils.putString("dinosaur_data", json)
            getEngineRef()?.get()?.onDinosaurChanged(dinosaur)
        }

        fun getEngineRef(): WeakReference<DinosaurListener>? = engineRef

        fun setEngineRef(ref: WeakReference<DinosaurListener>?) {
            engineRef = ref
        }
    }
}
