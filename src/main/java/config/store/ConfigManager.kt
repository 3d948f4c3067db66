package config.store

import com.bralerix.application.AppContextHolder
import com.google.firebase.FirebaseApp
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.internal.DefaultsXmlParser
import com.halokeyboard.led.theme.rgb.R

/**
 * Remote config values by key from Firebase Remote Config (fetched and activated, or its defaults
 * once set); where Firebase isn't set up or holds no value, the default from
 * res/xml/remote_config_defaults.xml.
 */
class ConfigManager private constructor() {

    private val defaults: Map<String, String> by lazy {
        DefaultsXmlParser.getDefaultsFromXml(AppContextHolder.getInstance().context, R.xml.remote_config_defaults)
    }

    fun getString(key: String): String {
        remoteConfig()?.getValue(key)?.let {
            if (it.source != FirebaseRemoteConfig.VALUE_SOURCE_STATIC) return it.asString()
        }
        return defaults[key] ?: ""
    }

    // Null where no FirebaseApp has been initialised.
    private fun remoteConfig(): FirebaseRemoteConfig? =
        if (FirebaseApp.getApps(AppContextHolder.getInstance().context).isEmpty()) null
        else FirebaseRemoteConfig.getInstance()

    companion object {
        private val manager by lazy { ConfigManager() }

        @JvmStatic
        fun getInstance(): ConfigManager = manager
    }
}
