/*
 * Hands out one shared main-thread scope made on first request; the compare-and-set loop makes
 * racing callers all return whichever scope was installed first.
 */
package dinosaur.game

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import java.util.concurrent.atomic.AtomicReference

object ScopeProvider {

    private val scopeRef: AtomicReference<CoroutineScope?> = AtomicReference()

    fun getScope(): CoroutineScope {
        var scope = scopeRef.get()
        while (scope == null) {
            val newScope = CloseableScope(Dispatchers.Main.immediate)
            val weInstalled = scopeRef.compareAndSet(null, newScope)
            scope = if (weInstalled) newScope else scopeRef.get()
        }
        return scope
    }
}
