package app.keyboard.util

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.atomic.AtomicInteger
import org.apache.commons.lang3.concurrent.BasicThreadFactory

/**
 * Global executor pools for the whole application.
 */
object AppExecutors {

    /** Number of available CPU cores. */
    private val cpuCount = Runtime.getRuntime().availableProcessors()

    /** Thread counter for naming threads in the pool. */
    private val threadCounter = AtomicInteger(1)

    @JvmStatic
    fun newNamedScheduledExecutor(name: String): ScheduledExecutorService {
        val factory = BasicThreadFactory.Builder().namingPattern(name).daemon(true).build()
        // One core thread and an unbounded delay queue, so tasks wait instead of adding threads.
        return ScheduledThreadPoolExecutor(1, factory)
    }

    /**
     * Clamps cpuCount - 1 into 2..4. For example, 1 or 2 cores give 2, 4 cores give 3, and 8 cores
     * give 4.
     */
    private val corePoolSize = 2.coerceAtLeast((cpuCount - 1).coerceAtMost(4))

    /**
     * Example: 8 cores give 17. The background and download pools share this value.
     */
    private val maxPoolSize = cpuCount * 2 + 1

    @JvmStatic
    fun getCorePoolSize(): Int = corePoolSize

    @JvmStatic
    fun getMaxPoolSize(): Int = maxPoolSize

    /**
     * Only the background pool names threads from this counter, so thread numbers keep rising and
     * are never reused.
     */
    @JvmStatic
    fun getThreadCounter(): AtomicInteger = threadCounter

    @JvmStatic
    fun execute(runnable: Runnable) {
        // The first call builds the background pool.
        backgroundExecutor.execute(runnable)
    }

    /**
     * Lazy-initialized general background thread pool.
     * <p>
     * Configuration:
     * - Core pool size: {@code max(2, min(cpuCount - 1, 4))}
     * - Max pool size: {@code cpuCount * 2 + 1}
     * - Keep-alive time: 30 seconds (core threads may time out)
     * - Queue: {@link LinkedBlockingQueue LinkedBlockingQueue(2048)}
     * - Rejection policy: {@link ThreadPoolExecutor.DiscardOldestPolicy}
     */
    @JvmStatic
    val backgroundExecutor: Executor by lazy(BackgroundPoolInitializer)

    /**
     * Each call creates a new pool that the caller must shut down.
     */
    @JvmStatic
    fun newFixedThreadPool(nJobs: Int): ExecutorService = Executors.newFixedThreadPool(nJobs)

    @JvmStatic
    fun newSingleThreadScheduledExecutor(factory: ThreadFactory): ScheduledExecutorService =
        Executors.newSingleThreadScheduledExecutor(factory)

    /**
     * Lazy-initialized thread pool for download operations.
     * <p>
     * Configuration:
     * - Core pool size: {@code AppExecutors.getCorePoolSize()}
     * - Max pool size: {@code AppExecutors.getMaxPoolSize()}
     * - Keep-alive time: 30 seconds (core threads may time out)
     * - Queue: {@link LinkedBlockingQueue LinkedBlockingQueue(200)}
     * - Thread priority: MIN_PRIORITY (1)
     * - Thread name: "download "
     */
    @JvmStatic
    val downloadExecutor: ThreadPoolExecutor by lazy(DownloadPoolInitializer)

    @JvmStatic
    fun newDiscardOldestScheduledExecutor(): ScheduledThreadPoolExecutor =
        ScheduledThreadPoolExecutor(1, ThreadPoolExecutor.DiscardOldestPolicy())
}
