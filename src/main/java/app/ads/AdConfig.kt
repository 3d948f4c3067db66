/*
 * Ad settings made through a fluent Builder: set the debug flag and add test device ids, then
 * build an AdConfig that reads both from the builder.
 */
package app.ads

open class AdConfig(builder: Builder) {

    private val debugMode: Boolean = builder.isDebugMode()

    private var testDevices: MutableList<String> = mutableListOf()

    init {
        // Takes the builder's own list, not a copy, so ids added to that builder after build also
        // appear in this config.
        this.testDevices = builder.getTestDevices()
    }

    fun getTestDevices(): MutableList<String> {
        return testDevices
    }

    fun isDebugMode(): Boolean {
        return debugMode
    }

    open class Builder {

        private var testDevices: MutableList<String> = mutableListOf()

        private var debugMode = false

        open fun build(): AdConfig {
            return AdConfig(this)
        }

        open fun setDebugMode(debugMode: Boolean): Builder {
            this.debugMode = debugMode
            return this
        }

        open fun addTestDevices(vararg testDevices: String): Builder {
            this.testDevices.addAll(testDevices.asList())
            return this
        }

        fun getTestDevices(): MutableList<String> {
            return testDevices
        }

        fun isDebugMode(): Boolean {
            return debugMode
        }
    }
}
