package ads.config

import android.os.Bundle
import app.ads.AdConfig
import com.google.android.gms.ads.AdRequest

/**
 * AdMob's config: the common debug flag and test devices, plus the network extras every request
 * carries.
 */
class AdmobConfig(builder: Builder) : AdConfig(builder) {

    private val extras: Map<Class<*>, Bundle> = builder.extras

    fun applyTo(builder: AdRequest.Builder) {
        for ((adapter, bundle) in extras) {
            builder.addNetworkExtrasBundle(adapter, bundle)
        }
    }

    class Builder : AdConfig.Builder() {
        internal var extras: Map<Class<*>, Bundle> = emptyMap()

        fun setExtras(extras: Map<Class<*>, Bundle>): Builder {
            this.extras = extras
            return this
        }

        override fun build(): AdmobConfig {
            return AdmobConfig(this)
        }
    }
}
