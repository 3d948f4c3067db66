package app.suggest

import android.content.Context
import app.config.StatsProvider

/**
 * The sticker popup's local state: the tags asked for so far and how long a reply may take.
 */
class LocalCandidateStore(private val context: Context) : StatsProvider {
    private val tags = LinkedHashSet<String>()

    override fun getTags(): Set<String> = tags

    override fun getPriority(): Int = 0

    /**
     * A reply that takes longer than this many milliseconds is not shown.
     */
    override fun getTimestamp(): Long = RESPONSE_TIMEOUT

    fun clearCache() {
        tags.clear()
    }

    private companion object {
        const val RESPONSE_TIMEOUT = 800L
    }
}
