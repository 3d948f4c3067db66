/*
 * Defines an integer range with step 1 whose equality, hash and membership come from first and
 * last, with every range whose first is greater than last treated as empty.
 */
package app.ranges

class IntRange(
    start: Int,
    endInclusive: Int
) : IntProgression(start, endInclusive, 1) {

    val endInclusive: Int?
        get() = last

    val start: Int?
        get() = first

    override fun equals(other: Any?): Boolean {
        if (other !is IntRange) return false
        // Any two empty ranges are equal whatever their bounds, so 5..3 equals 1..0.
        return this.isEmpty() && other.isEmpty() ||
                first == other.first && last == other.last
    }

    override fun hashCode(): Int {
        // A fixed -1 gives every empty range the same hash, which matches equals.
        if (isEmpty()) return -1
        return 31 * first + last
    }

    override fun isEmpty(): Boolean = first > last

    operator fun contains(value: Int): Boolean = first <= value && value <= last

    override fun toString(): String = "$first..$last"

    companion object {
        /**
         * Represents an empty range: a range that contains no items.
         */
        val EMPTY = IntRange(1, 0)
    }
}
