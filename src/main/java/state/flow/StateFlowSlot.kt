package state.flow

import java.util.concurrent.atomic.AtomicReference
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine

private val NONE = Any()
private val PENDING = Any()

/**
 * One collector's wake-up flag: NONE, PENDING, or the continuation waiting in awaitPending.
 */
internal class StateFlowSlot {
    private val state = AtomicReference<Any>(NONE)

    @Suppress("UNCHECKED_CAST")
    fun makePending() {
        while (true) {
            val current = state.get()
            when {
                current === PENDING -> return
                current === NONE -> if (state.compareAndSet(current, PENDING)) return
                // A suspended collector is woken instead of being marked.
                state.compareAndSet(current, NONE) -> {
                    (current as CancellableContinuation<Unit>).resume(Unit)
                    return
                }
            }
        }
    }

    fun takePending(): Boolean = state.getAndSet(NONE) === PENDING

    suspend fun awaitPending() = suspendCancellableCoroutine<Unit> { cont ->
        // Fails only when an update came in meanwhile: then go on at once.
        if (!state.compareAndSet(NONE, cont)) {
            state.set(NONE)
            cont.resume(Unit)
        }
    }
}

/**
 * A collector that wants to know when its subscription to a state flow has started.
 */
internal interface SubscribingCollector {
    suspend fun onSubscription()
}
