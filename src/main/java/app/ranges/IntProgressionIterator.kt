/*
 * Iterates integers from first towards end by step, in either direction, and marks itself
 * exhausted once end itself has been returned.
 */
package app.ranges

import java.util.NoSuchElementException

class IntProgressionIterator(
    first: Int,
    end: Int,
    private val step: Int
) : IntIterator() {

    private val end: Int = end
    private var hasRemainingValues: Boolean = if (step > 0) {
        first <= end
    } else {
        first >= end
    }

    private var nextValue: Int = if (hasRemainingValues) {
        first
    } else {
        end
    }

    override fun hasNext(): Boolean = hasRemainingValues

    /**
     * For example, first=1, end=3, step=1 gives 1, 2, 3, and the next call finds end again with
     * the flag cleared and throws.
     */
    override fun nextInt(): Int {
        val value = nextValue
        if (value == end) {
            if (!hasRemainingValues) {
                throw NoSuchElementException()
            }
            hasRemainingValues = false
        } else {
            nextValue += step
        }
        return value
    }
}
