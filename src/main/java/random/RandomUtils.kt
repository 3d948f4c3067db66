package random

internal object RandomUtils {

    /**
     * The upper bitCount bits of value; 0 when bitCount is 0.
     */
    fun takeUpperBits(value: Int, bitCount: Int): Int =
        value.ushr(32 - bitCount) and (-bitCount).shr(31)

    fun checkRange(from: Int, until: Int) {
        require(until > from) { "Random range is empty: [$from, $until)." }
    }

    /**
     * Floor of log2(value) for a positive value, e.g. 8 gives 3.
     */
    fun log2(value: Int): Int = 31 - Integer.numberOfLeadingZeros(value)
}
