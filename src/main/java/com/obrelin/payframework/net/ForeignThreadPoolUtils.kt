package com.obrelin.payframework.net

import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import kotlin.LazyThreadSafetyMode

class ForeignThreadPoolUtils {
    //CPU核数
    val processorCount = Runtime.getRuntime().availableProcessors()

    //核心线程
    val corePoolSize = (processorCount - 1).coerceAtMost(4).coerceAtLeast(2)

    //最大线程
    val maxPoolSize = processorCount * 2 + 1

    //保持在线时间
    val keepAliveSeconds = 30

    //线程执行器
    var executor: ThreadPoolExecutor? = null

    init {
        if (executor == null) {
            // Threads beyond the core count start only once the 128-slot queue is full; when both
            // are full, execute throws and the task is rejected.
            executor = ThreadPoolExecutor(
                corePoolSize,
                maxPoolSize,
                keepAliveSeconds.toLong(),
                TimeUnit.SECONDS,
                LinkedBlockingDeque(128)
            );
        }
    }

    /**
     * Submits a Runnable task for execution
     * @param runnable the task to submit
     */
    fun execute(runnable: Runnable?) {
        // A rejected or null task throws here and is passed to
        // ForeignRejectedTaskHandler.onRejected, so it never runs.
        try {
            executor?.execute(runnable)
        } catch (e: Exception) {
            ForeignRejectedTaskHandler.onRejected(e)
        }
    }

    companion object {
        private val instanceLazy: Lazy<ForeignThreadPoolUtils> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            ForeignThreadPoolUtils()
        }

        val instance: ForeignThreadPoolUtils by instanceLazy
    }
}
