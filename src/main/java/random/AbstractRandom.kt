/*
 * Adapts a java.util.Random supplied by a subclass to RandomSource. getRandom is called on every
 * draw, so a subclass may return a different instance per call, and nextBits passes a full int to
 * RandomUtils.takeUpperBits.
 */
package random

/**
 * Random source backed by a java.util.Random.
 */
internal abstract class AbstractRandom() : RandomSource() {
    abstract fun getRandom(): java.util.Random
    override fun nextBits(bitCount: Int): Int {
        return RandomUtils.takeUpperBits(getRandom().nextInt(), bitCount)
    }
    override fun nextIntBounded(until: Int): Int {
        return getRandom().nextInt(until)
    }
    override fun nextFloat2(): Float {
        return getRandom().nextFloat()
    }
    override fun nextInt2(): Int {
        return getRandom().nextInt()
    }
}
