package exception

import app.ads.compat.SdkVersionFactory
import random.RandomSource

/**
 * Picks the random source for this platform once, for RandomSource's default.
 */
internal object ImplementationFinder {
    fun find(): RandomSource = SdkVersionFactory().createStrategy()
}
