/*
 * Builds the pool behind AppExecutors.downloadExecutor with the background pool's sizes; with no
 * rejection handler given, ThreadPoolExecutor's default throws RejectedExecutionException once 200
 * tasks wait and every thread up to the maximum is busy.
 */
package app.keyboard.util

import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

internal object DownloadPoolInitializer : () -> ThreadPoolExecutor {
    override fun invoke(): ThreadPoolExecutor {
        val executor = ThreadPoolExecutor(
            AppExecutors.getCorePoolSize(),
            AppExecutors.getMaxPoolSize(),
            30L, TimeUnit.SECONDS,
            LinkedBlockingQueue<Runnable?>(200),
            { r ->
                val thread = Thread(r, "download ")
                thread.priority = Thread.MIN_PRIORITY
                thread
            })
        executor.allowCoreThreadTimeOut(true)
        return executor
    }
}
