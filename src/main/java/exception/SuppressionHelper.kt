/*
 * Attaches a suppressed exception through a reflectively found Throwable.addSuppressed, and does
 * nothing when that method is absent. It also supplies ThreadRandom as the default RandomSource,
 * and both methods can be overridden.
 */
package exception

import random.RandomSource
import random.ThreadRandom
import java.lang.reflect.Method

internal open class SuppressionHelper {
    open fun addSuppressed(cause: Throwable, exception: Throwable) {
        SuppressedMethods.addSuppressedMethod?.invoke(cause, exception)
    }

    open fun createStrategy(): RandomSource = ThreadRandom()
}

private object SuppressedMethods {
    @JvmField
    val addSuppressedMethod: Method? = Throwable::class.java.methods
            .find { it.name == "addSuppressed" && it.parameterTypes.single() == Throwable::class.java }

    @JvmField
    val getSuppressedMethod: Method? = Throwable::class.java.methods
            .find { it.name == "getSuppressed" }
}
