/*
 * Keeps one thread pool for share rebuild work, plus two read-only gauges of how loaded it is. The
 * nested holder class is initialized only on the first getInstance call, so the JVM builds the
 * pool once and thread-safely.
 */
package com.zalmevel.workflow.list.util.share;

import com.google.common.util.concurrent.ThreadFactoryBuilder;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 分享接口重建 线程池
 */
public class ShareThreadPoolUtil {

    private static final class ExecutorServiceHolder {
        /**
         * Core size is the processor count and the maximum is twice that. Extra threads start only
         * once the 2048-slot queue is full, and any task beyond that throws
         * RejectedExecutionException. Idle non-core threads end after 600 seconds.
         */
        static final ThreadPoolExecutor executorService = new ThreadPoolExecutor(Runtime.getRuntime().availableProcessors(),
                Runtime.getRuntime().availableProcessors() * 2, 600L, TimeUnit.SECONDS, new LinkedBlockingQueue<>(2048),
                new ThreadFactoryBuilder().setNameFormat("ShareRebuild%d").build(),
                new ThreadPoolExecutor.AbortPolicy());
    }

    public static ThreadPoolExecutor getInstance() {
        return ExecutorServiceHolder.executorService;
    }

    /**
     * 正在运行的线程数
     *
     * @return
     */
    public static Integer getActiveCount() {
        return getInstance().getActiveCount();
    }

    /**
     * 等待运行的线程数
     *
     * @return
     */
    public static Integer getQueueSize() {
        // Counts tasks waiting in the queue, not threads.
        return getInstance().getQueue().size();
    }

}
