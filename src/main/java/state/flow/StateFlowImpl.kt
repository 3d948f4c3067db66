/*
 * Holds a single nullable value. Null is stored as the NULL marker, so the internal field itself
 * is never null. Every write goes through updateState, which marks each allocated collector slot
 * as pending under a sequence counter. Each collector owns one slot, emits whenever the state
 * changes, and suspends until its slot is marked pending again. Equal consecutive values are
 * conflated.
 */
package state.flow

import app.buffer.AbstractSharedFlow
import app.buffer.NULL
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlin.coroutines.coroutineContext

@Suppress("UNCHECKED_CAST")
internal class StateFlowImpl<T : Any>(
    initialState: Any // T | NULL
) : AbstractSharedFlow<StateFlowSlot>(), MutableStateFlow<T?> {

    @Volatile
    private var _state = initialState // T | NULL
    /**
     * An even value means no notification is running, and an odd value means slots are being
     * notified.
     */
    private var sequence = 0

    override var value: T?
        get() {
            val state = _state
            return if (state === NULL) null else state as T
        }
        set(value) { updateState(null, value ?: NULL) }

    override val replayCache: List<T?>
        get() = listOf(value)

    override fun compareAndSet(expect: T?, update: T?): Boolean = updateState(expect ?: NULL, update ?: NULL)

    override fun resetReplayCache() {
        throw UnsupportedOperationException("MutableStateFlow.resetReplayCache is not supported")
    }

    private fun updateState(expectedState: Any?, newState: Any): Boolean {
        var curSequence: Int
        var curSlots: Array<StateFlowSlot?>?
        synchronized(this) {
            val oldState = _state
            // A null expectedState, which the value setter passes, makes the update unconditional.
            if (expectedState != null && oldState != expectedState) return false
            // Setting an equal value counts as success and notifies no one.
            if (oldState == newState) return true
            _state = newState

            curSequence = sequence
            // An odd sequence means another update is already notifying the slots
            if ((curSequence and 1) != 0) {
                // A write during notification bumps the odd counter by 2, for example from 3 to 5.
                // The notifying thread then sees 5 != 3 and runs another pass over the slots.
                sequence = curSequence + 2
                return true
            }
            curSequence += 1
            sequence = curSequence
            curSlots = slots
        }
        // Slots are marked outside the lock. The loop ends when no write arrived during a pass;
        // for example, if the counter is still 1, it becomes 2.
        while (true) {
            curSlots?.forEach { it?.makePending() }
            synchronized(this) {
                val oldSequence = curSequence
                curSequence = sequence
                if (curSequence == oldSequence) {
                    sequence = oldSequence + 1
                    return true
                }
                curSlots = slots
            }
        }
    }

    override fun tryEmit(o: T?): Boolean {
        value = o
        return true
    }

    override suspend fun emit(value: T?) {
        this.value = value
    }

    override suspend fun collect(collector: FlowCollector<T?>): Nothing {
        val slot = allocateSlot()
        try {
            if (collector is SubscribingCollector) collector.onSubscription()
            val collectorJob = coroutineContext[Job]
            var oldState: Any? = null
            while (true) {
                val newState = _state
                collectorJob?.ensureActive()
                // oldState is null only on the first pass, because _state is never null, so the
                // current value is always emitted first.
                if (oldState == null || oldState != newState) {
                    collector.emit(if (newState === NULL) null else newState as T)
                    oldState = newState
                }
                // Consumes a pending mark if there is one; otherwise it suspends until updateState
                // sets one.
                if (!slot.takePending()) {
                    slot.awaitPending()
                }
            }
        } finally {
            // Frees the slot even when collection ends by cancellation.
            freeSlot(slot)
        }
    }

    override fun createSlot() = StateFlowSlot()
    override fun createSlotArray(size: Int) = arrayOfNulls<StateFlowSlot>(size)
}
