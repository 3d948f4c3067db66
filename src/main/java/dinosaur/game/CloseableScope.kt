/*
 * Supplies a coroutine scope that keeps children independent via a supervisor job, routes uncaught
 * errors to ErrorHandler, and cancels everything on close.
 */
package dinosaur.game

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import java.io.Closeable
import kotlin.coroutines.CoroutineContext

internal class CloseableScope(context: CoroutineContext) :
    CoroutineScope, Closeable {

    override val coroutineContext: CoroutineContext =
        SupervisorJob() + context + ErrorHandler()

    override fun close() {
        coroutineContext.cancel()
    }
}
