/*
 * Lazily creates a single CloseableScope on Dispatchers.Main.immediate and returns that same
 * instance to every caller from then on.
 */
package ad.mediation

import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

// 使用 AtomicReference 保证线程安全
private val scopeRef = AtomicReference<CoroutineScope?>()

fun getScope(): CoroutineScope {
    // 使用 compareAndSet 保证只设置一次
    while (true) {
        val current = scopeRef.get()
        if (current != null) return current
        // When two threads race, each may build a scope, but only the compareAndSet winner is
        // stored. The loser's scope is dropped unused and the next loop pass returns the stored
        // one.
        val newScope = CloseableScope(Dispatchers.Main.immediate)
        if (scopeRef.compareAndSet(null, newScope)) {
            return newScope
        }
    }
}
