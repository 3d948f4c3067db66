/*
 * Pairs a writable enabled flag with a read-only shown flag.
 */
package app.config

interface ToggleSetting {
    var isEnabled: Boolean
    val isShown: Boolean
}
