package modernrandom

import java.util.concurrent.ThreadLocalRandom
import random.AbstractRandom

/**
 * Random source on the platform's ThreadLocalRandom.
 */
internal class ModernAdFactory : AbstractRandom() {
    override fun getRandom(): java.util.Random = ThreadLocalRandom.current()
}
