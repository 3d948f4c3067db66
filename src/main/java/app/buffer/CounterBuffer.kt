package app.buffer

import mq.a_2
import state.flow.v_2
import state.flow.y_2

internal class CounterBuffer(initial: Int) : v_2<Int>(1, Int.MAX_VALUE, a_2.DROP_OLDEST), y_2<Int> {
    init {
        // Locked so concurrent add calls run one at a time.
        a(initial)
    }

    fun add(i: Int): Boolean {
        synchronized(this) {
            return a(I() + i)
        }
    }
}
