/*
 * Supplies a tag set, an integer priority and a long timestamp.
 */
package app.config

interface StatsProvider {
    fun getTags(): Set<String>

    fun getPriority(): Int

    fun getTimestamp(): Long
}
