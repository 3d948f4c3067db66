/*
 * Declares the random draws this package uses, with a default nextIntRange built on nextBits and
 * nextInt2. The companion DefaultRandom forwards every call to an implementation picked once by
 * ImplementationFinder. It serializes as a marker object that reads back as the same singleton.
 */
package random

import exception.ImplementationFinder
import java.io.Serializable

internal abstract class RandomSource() {
    abstract fun nextBits(bitCount: Int): Int
    abstract fun nextIntBounded(until: Int): Int
    open fun nextIntRange(from: Int, until: Int): Int {
        RandomUtils.checkRange(from, until)
        val origin = from
        val bound = until
        val n = bound - origin
        // n is the span until - from. It is negative only when the subtraction overflowed, and
        // Int.MIN_VALUE counts as the power of two 2^31.
        if (n > 0 || n == Int.MIN_VALUE) { // common path
            // n and -n keeps only the lowest set bit, which equals n exactly for a power of two;
            // from 10 until 18 gives n = 8 and draws RandomUtils.log2(8) bits.
            if ((n and -n) == n) {  // power of two
                return origin + nextBits(RandomUtils.log2(n))
            } else {
                // ushr 1 yields a non-negative 31-bit value, so x % n is never negative.
                val x = nextInt2() ushr 1
                val m = n - 1
                var u = x
                var r = x % n
                // u + m - r overflows only when u lies in the last, incomplete block of n values,
                // which would bias small results. With n = 10, u = 2147483647 gives r = 7, and u +
                // 9 - 7 wraps negative, so it retries.
                while (u + m - r < 0) { // rejection check
                    u = nextInt2() ushr 1 // retry
                    r = u % n
                }
                return origin + r
            }
        } else { // range not representable as Int
            // The span overflowed, so full ints are drawn until one falls inside; from -2000000000
            // until 2000000000 accepts most draws.
            while (true) {
                val r = nextInt2()
                if (origin <= r && r < bound)
                    return r
            }
        }
    }
    abstract fun nextFloat2(): Float
    abstract fun nextInt2(): Int
    companion object DefaultRandom : RandomSource(), Serializable {
        /**
         * Resolved once when DefaultRandom is initialized. Every override delegates to it,
         * including nextIntRange.
         */
        private val IMPLEMENTATION = ImplementationFinder.find()
        override fun nextBits(bitCount: Int): Int {
            return IMPLEMENTATION.nextBits(bitCount)
        }
        override fun nextIntBounded(until: Int): Int {
            return IMPLEMENTATION.nextIntBounded(until)
        }
        override fun nextIntRange(from: Int, until: Int): Int {
            return IMPLEMENTATION.nextIntRange(from, until)
        }
        override fun nextFloat2(): Float {
            return IMPLEMENTATION.nextFloat2()
        }
        override fun nextInt2(): Int {
            return IMPLEMENTATION.nextInt2()
        }
        /**
         * Java serialization writes the marker object instead, and its readResolve returns
         * DefaultRandom, so deserializing never yields a second instance.
         */
        private fun writeReplace(): Any {
            return SerializedDefaultRandom
        }
        private object SerializedDefaultRandom : Serializable {
            private fun readResolve(): Any {
                return DefaultRandom
            }
            private const val serialVersionUID: Long = 0
        }
    }
}
