/*
 * Exposes a read-only title string to whatever implements it.
 */
package app.config

interface NameProvider {
    val title: String
}
