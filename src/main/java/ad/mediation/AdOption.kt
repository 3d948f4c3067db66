/*
 * Immutable ad configuration, built only through AdOptionBuilder. The private constructor reads
 * each builder value once, so later builder changes do not reach an already built option. When no
 * coroutine scope was set, the shared scope from getScope is used, so all options built without
 * one share the same main-thread scope. AdManager reads the ad units, tracker, log flag, scope and
 * both fetchers from it during init.
 */
package ad.mediation

import app.ads.AdAdapter
import app.manager.Analytics
import kotlinx.coroutines.CoroutineScope
import mediation.SlotFetcher

class AdOption private constructor(builder: AdOptionBuilder) {
    /**
     * Nullable; AdManager skips adapter work when this is null.
     */
    private val adUnits: List<AdAdapter>?
    private val adBlocker: (() -> Boolean)?
    val trackerConfig: Analytics?

    val isLogEnabled: Boolean

    val coroutineScope: CoroutineScope
    private val onlineFetcher: SlotFetcher?
    private val offlineFetcher: SlotFetcher?

    init {
        adUnits = builder.getAdUnits()
        isLogEnabled = builder.isLogEnabled()
        adBlocker = builder.getAdBlocker()
        trackerConfig = builder.getTrackerConfig()
        coroutineScope = builder.getCoroutineScope() ?: getScope()
        onlineFetcher = builder.getOnlineFetcher()
        offlineFetcher = builder.getOfflineFetcher()
    }

    /**
     * With no blocker set this is false. Otherwise the lambda runs on every call, so the answer
     * can change at run time.
     */
    fun isAdBlocked(): Boolean {
        return adBlocker != null && adBlocker.invoke()
    }

    fun getOnlineFetcher(): SlotFetcher? = onlineFetcher

    fun getOfflineFetcher(): SlotFetcher? = offlineFetcher

    fun getAdUnits(): List<AdAdapter>? {
        return adUnits
    }

    /**
     * Every setter returns the builder for chaining. setAdBlocker and setCoroutineScope take
     * non-null values, so those two cannot be set back to null through the builder.
     */
    class AdOptionBuilder {
        private var adUnits: List<AdAdapter>? = null
        private var logEnabled = false
        private var onlineFetcher: SlotFetcher? = null
        private var offlineFetcher: SlotFetcher? = null
        private var adBlocker: (() -> Boolean)? = null
        private var trackerConfig: Analytics? = null
        private var coroutineScope: CoroutineScope? = null

        /**
         * The list reference is stored as given and passed on unchanged by the AdOption
         * constructor, so later changes to a mutable list show through the built option.
         */
        fun setAdUnits(adUnits: List<AdAdapter>?): AdOptionBuilder {
            this.adUnits = adUnits
            return this
        }

        fun setAdBlocker(adBlocker: () -> Boolean): AdOptionBuilder {
            this.adBlocker = adBlocker
            return this
        }

        fun setTrackerConfig(trackerConfig: Analytics?): AdOptionBuilder {
            this.trackerConfig = trackerConfig
            return this
        }

        fun setLogEnabled(enabled: Boolean): AdOptionBuilder {
            this.logEnabled = enabled
            return this
        }

        fun setCoroutineScope(coroutineScope: CoroutineScope): AdOptionBuilder {
            this.coroutineScope = coroutineScope
            return this
        }

        fun setOnlineFetcher(onlineFetcher: SlotFetcher?): AdOptionBuilder {
            this.onlineFetcher = onlineFetcher
            return this
        }

        fun setOfflineFetcher(offlineFetcher: SlotFetcher?): AdOptionBuilder {
            this.offlineFetcher = offlineFetcher
            return this
        }

        fun getTrackerConfig(): Analytics? {
            return trackerConfig
        }

        fun getAdUnits(): List<AdAdapter>? {
            return adUnits
        }

        fun getAdBlocker(): (() -> Boolean)? = adBlocker

        fun isLogEnabled(): Boolean = logEnabled

        fun getCoroutineScope(): CoroutineScope? = coroutineScope

        fun getOnlineFetcher(): SlotFetcher? = onlineFetcher

        fun getOfflineFetcher(): SlotFetcher? = offlineFetcher

        /**
         * Each call makes a new AdOption from the builder's current values, so one builder can
         * produce several options.
         */
        fun build(): AdOption {
            return AdOption(this)
        }
    }
}
