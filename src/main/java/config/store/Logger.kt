/*
 * Writes the app's messages to android.util.Log, cutting each tag to 23 characters first. Debug
 * output through log() needs the enabled flag. The lazy overloads also need Log.isLoggable to
 * allow DEBUG for the tag, so their message is built only then. Warnings and errors ignore the
 * flag, and the report calls write at error level under the fixed tag.
 */
package config.store

import android.util.Log

/**
 * The app's log. Messages go to Logcat; reported errors are written at error level (no crash
 * reporter is linked).
 */
object Logger {

    private const val TAG = "Logger"
    /**
     * Log.isLoggable rejects tags longer than 23 characters on older Android versions; for
     * example, a 30-character name keeps only its first 23.
     */
    private const val MAX_TAG_LENGTH = 23

    private var enabled = true

    /** Builds a message only when it is logged. */
    interface LazyMessage {
        fun get(): String
    }

    interface MessageBuilder {
        fun build(): String
    }

    @JvmStatic
    fun createTag(name: String): String =
        if (name.length > MAX_TAG_LENGTH) name.substring(0, MAX_TAG_LENGTH) else name

    @JvmStatic fun makeTag(name: String): String = createTag(name)

    val instance: Logger get() = this
    val logger: Logger get() = this

    @JvmStatic fun isLoggable(tag: String): Boolean = Log.isLoggable(createTag(tag), Log.VERBOSE)
    @JvmStatic fun isVerbose(tag: String): Boolean = Log.isLoggable(createTag(tag), Log.VERBOSE)
    @JvmStatic fun isEnabled(tag: String): Boolean = Log.isLoggable(createTag(tag), Log.DEBUG)
    @JvmStatic fun isError(tag: String): Boolean = Log.isLoggable(createTag(tag), Log.ERROR)

    @JvmStatic fun log(message: String) = log(TAG, message)

    /** Turns the debug messages of log() on or off; warnings and errors are always written. */
    @JvmStatic
    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    @JvmStatic
    fun log(tag: String, message: String) {
        if (enabled) Log.d(createTag(tag), message)
    }

    @JvmStatic
    fun log(tag: String, message: LazyMessage) {
        // A tag's level defaults to INFO, so unless DEBUG has been set for the tag, get() is never
        // called.
        if (isEnabled(tag)) log(tag, message.get())
    }

    @JvmStatic
    fun logLazily(tag: String, builder: MessageBuilder) {
        if (isEnabled(tag)) log(tag, builder.build())
    }

    @JvmStatic
    fun logWarning(tag: String, message: String) {
        Log.w(createTag(tag), message)
    }

    @JvmStatic
    fun logWarning(tag: String, message: String, e: Throwable?) {
        Log.w(createTag(tag), message, e)
    }

    @JvmStatic
    fun logError(tag: String, message: String, e: Throwable?) {
        Log.e(createTag(tag), message, e)
    }

    @JvmStatic fun logError(message: String, e: Throwable?) = logError(TAG, message, e)

    @JvmStatic
    fun logError(tag: String, e: Throwable?, report: Boolean) {
        // With report true the error goes only through report(), which logs under the fixed tag,
        // not the given one. Otherwise the message is e.toString(), which is "null" for a null e.
        if (report) report(e) else logError(tag, e.toString(), e)
    }

    @JvmStatic
    fun logError(e: Throwable?, report: Boolean) = logError(TAG, e, report)

    @JvmStatic fun logError(e: Throwable?) = logError(TAG, e, false)

    @JvmStatic fun logException(e: Throwable?) = logError(TAG, e, false)

    @JvmStatic fun logException(message: String, e: Throwable?) = logError(TAG, message, e)

    @JvmStatic fun logException(e: Throwable?, report: Boolean) = logError(TAG, e, report)

    @JvmStatic
    fun error(tag: String, message: String, e: Throwable?, report: Boolean) {
        // Unlike logError with report, this logs under the given tag and then, if asked, reports
        // as well, giving two entries.
        logError(tag, message, e)
        if (report) report(e)
    }

    @JvmStatic
    fun report(e: Throwable?, fatal: Boolean) {
        Log.e(TAG, if (fatal) "fatal error reported" else "error reported", e)
    }

    @JvmStatic fun report(e: Throwable?) = report(e, false)

    @JvmStatic fun reportError(e: Throwable?) = report(e, false)
}
