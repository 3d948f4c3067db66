package random

import java.util.Random

/**
 * Random source that takes its Random from a per-thread storage.
 */
internal class ThreadRandom() : AbstractRandom() {
    private val randomStorage = RandomStorage()

    override fun getRandom(): Random {
        // The cast assumes the storage only ever holds java.util.Random instances.
        return randomStorage.get() as Random
    }
}
