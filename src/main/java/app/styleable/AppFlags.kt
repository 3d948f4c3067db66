package app.styleable

/**
 * Build flags of this (release) build: no debug tools, full keyboard effects.
 */
object AppFlags {
    @JvmField var DEBUG = false
    @JvmField var debug = false
    @JvmField var debugMode = false
    @JvmField var developerBuild = false
    @JvmField var isRelease = true
    @JvmField var performanceMode = true
}
