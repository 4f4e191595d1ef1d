/*
 * Builds three worker pools once, when the class loads, and wraps each with TtlExecutors so that
 * TransmittableThreadLocal values captured when a task is submitted are restored inside the worker
 * thread. Callers share the same instances through static getters, and no method here shuts them
 * down.
 */
package com.zalmevel.workflow.mark.thread;

import com.alibaba.ttl.threadpool.TtlExecutors;
import com.zalmevel.common.threadPool.factory.DefaultThreadFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 描述: 线程池
 */
public class MarkThreadPoolUtil {
    private static ExecutorService markCountThreadPool = null;
    private static ExecutorService markSeqThreadPool = null;
    private static ExecutorService otherMarkSeqThreadPool = null;
    static {
        // If any constructor throws, the exception is swallowed and that pool and every pool after
        // it stay null, so the getters can return null.
        try {
            // 50 core and 50 maximum threads with an unbounded LinkedBlockingQueue: at most 50
            // tasks run at once and the rest wait in the queue. The keep-alive of 0 does not apply
            // to core threads.
            markCountThreadPool = TtlExecutors.getTtlExecutorService(
                    new ThreadPoolExecutor(50, 50,
                            0, TimeUnit.SECONDS,
                            new LinkedBlockingQueue(), new DefaultThreadFactory("wfc_mark_count")));
            markSeqThreadPool = TtlExecutors.getTtlExecutorService(
                    new ThreadPoolExecutor(50, 50,
                            0, TimeUnit.SECONDS,
                            new LinkedBlockingQueue(), new DefaultThreadFactory("wfc_mark_seq")));
            otherMarkSeqThreadPool = TtlExecutors.getTtlExecutorService(
                    new ThreadPoolExecutor(20, 50,
                            0, TimeUnit.SECONDS,
                            new LinkedBlockingQueue(), new DefaultThreadFactory("other_wfc_mark_seq")));
        }catch (Exception e){}
    }

    /**
     * Returns the pool held in markCountThreadPool, although the getter name is shorter.
     */
    public static ExecutorService getMarkThreadPool(){
        return markCountThreadPool;
    }
    public static ExecutorService getMarkSeqThreadPool(){
        return markSeqThreadPool;
    }

    public static ExecutorService getOtherMarkSeqThreadPool() {
        return otherMarkSeqThreadPool;
    }
}
