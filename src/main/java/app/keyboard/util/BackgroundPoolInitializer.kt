/*
 * Builds the pool behind AppExecutors.backgroundExecutor: threads beyond the core count start only
 * after 2048 tasks are queued, and past the maximum the oldest queued task is dropped for the new
 * one.
 */
package app.keyboard.util

import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

internal object BackgroundPoolInitializer : () -> ThreadPoolExecutor {
    override fun invoke(): ThreadPoolExecutor {
        val executor = ThreadPoolExecutor(
            AppExecutors.getCorePoolSize(),
            AppExecutors.getMaxPoolSize(),
            30L,
            TimeUnit.SECONDS,
            LinkedBlockingQueue(2048),
            { r -> Thread(r, "AsyncTask #" + AppExecutors.getThreadCounter().getAndIncrement()) },
            ThreadPoolExecutor.DiscardOldestPolicy()
        )
        // Core threads also exit after 30 idle seconds, so an idle pool keeps no threads.
        executor.allowCoreThreadTimeOut(true)
        return executor
    }
}
