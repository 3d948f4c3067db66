package callback

import refresh.RefreshCenter

/**
 * Passes a newly saved live shader on to the running shader wallpapers.
 */
class ShaderCallbackHolder private constructor() {

    fun onShaderChanged() {
        RefreshCenter.refreshAll()
    }

    companion object {
        private val holder = ShaderCallbackHolder()

        fun instance(): ShaderCallbackHolder? = holder
    }
}
