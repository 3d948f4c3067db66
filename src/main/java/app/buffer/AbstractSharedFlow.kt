/*
 * Tracks the collectors of a shared flow by giving each one a slot in a growable array, under a
 * lock on the flow. The subscriber count is built on first request from the current number of
 * collectors. After that, allocateSlot and freeSlot adjust it.
 */
package app.buffer

import kotlinx.coroutines.flow.StateFlow

/**
 * Stands for a null value in flows whose state field must never be null.
 */
internal object NULL

/**
 * Keeps one slot per running collector; subscriptionCount follows the number of slots in use.
 */
internal abstract class AbstractSharedFlow<S : Any> {
    protected var slots: Array<S?>? = null
        private set
    private var nCollectors = 0
    private var counter: CounterBuffer? = null

    val subscriptionCount: StateFlow<Int>
        get() = synchronized(this) {
            counter ?: CounterBuffer(nCollectors).also { counter = it }
        }

    protected abstract fun createSlot(): S

    protected abstract fun createSlotArray(size: Int): Array<S?>

    protected fun allocateSlot(): S {
        val slot: S
        val count: CounterBuffer?
        synchronized(this) {
            var array = slots ?: createSlotArray(2).also { slots = it }
            var index = array.indexOfFirst { it == null }
            if (index < 0) {
                index = array.size
                // A full array doubles: with both of 2 slots taken, the new slot goes to index 2
                // of a 4-slot array.
                array = array.copyOf(array.size * 2).also { slots = it }
            }
            slot = createSlot()
            array[index] = slot
            nCollectors++
            count = counter
        }
        // The counter is updated after the lock is released, through the reference read inside the
        // lock.
        count?.add(1)
        return slot
    }

    protected fun freeSlot(slot: S) {
        val count: CounterBuffer?
        synchronized(this) {
            val array = slots ?: return
            // Slots are matched by identity. A slot that isn't held returns without changing the
            // count.
            val index = array.indexOfFirst { it === slot }
            if (index < 0) return
            array[index] = null
            nCollectors--
            count = counter
        }
        count?.add(-1)
    }
}
