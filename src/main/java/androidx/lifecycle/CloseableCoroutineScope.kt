/*
 * Lets a coroutine scope act as a Closeable, so closing it cancels the Job in its context along
 * with that Job's children.
 */
package androidx.lifecycle

import java.io.Closeable
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

/**
 * [Closeable] that cancels [CoroutineScope] during close
 */
internal class CloseableCoroutineScope(
    override val coroutineContext: CoroutineContext
) : Closeable, CoroutineScope {

    override fun close() {
        coroutineContext.cancel()
    }
}
