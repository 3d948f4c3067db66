/*
 * Keeps a running integer total as a flow that replays its latest value, which can also be read
 * directly as the current state.
 */
package app.buffer

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.StateFlow

internal class CounterBuffer(initial: Int) :
    MutableSharedFlow<Int> by MutableSharedFlow(1, Int.MAX_VALUE, BufferOverflow.DROP_OLDEST), StateFlow<Int> {
    override val value: Int
        get() = replayCache.last()

    init {
        tryEmit(initial)
    }

    /**
     * The lock makes reading the total and emitting the new sum one step, so concurrent adds are
     * not lost; with value 5, add(3) emits 8.
     */
    fun add(amount: Int): Boolean {
        synchronized(this) {
            return tryEmit(value + amount)
        }
    }
}
