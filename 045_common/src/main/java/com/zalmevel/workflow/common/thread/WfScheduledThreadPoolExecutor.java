/*
 * ScheduledThreadPoolExecutor that clears the E10CacheThreadLocal cacheThread entry after every
 * task. This keeps cached thread data from one task from carrying over to the next task on the
 * same pooled thread. Subclasses add behaviour by overriding the empty before and after hooks,
 * which run ahead of the superclass beforeExecute and afterExecute calls.
 */
package com.zalmevel.workflow.common.thread;

import com.zalmevel.common.util.cache.E10CacheThreadLocal;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;

/**
 * 增加缓存线程信息的功能(业务解耦，所有继承此类的线程池，都会有这些功能)
 */
public class WfScheduledThreadPoolExecutor extends ScheduledThreadPoolExecutor {

    public WfScheduledThreadPoolExecutor(int corePoolSize) {
        super(corePoolSize);
    }

    public WfScheduledThreadPoolExecutor(int corePoolSize, ThreadFactory threadFactory) {
        super(corePoolSize, threadFactory);
    }

    public WfScheduledThreadPoolExecutor(int corePoolSize, RejectedExecutionHandler handler) {
        super(corePoolSize, handler);
    }

    public WfScheduledThreadPoolExecutor(int corePoolSize, ThreadFactory threadFactory, RejectedExecutionHandler handler) {
        super(corePoolSize, threadFactory, handler);
    }

    /**
     * 执行任务前，需要们做的事情
     */
    @Override
    protected void beforeExecute(Thread t, Runnable r) {
        // 执行原来自己的内容
        before(t, r);
        super.beforeExecute(t, r);
    }

    /**
     * 执行任务后，需要们做的事情
     */
    @Override
    protected void afterExecute(Runnable r, Throwable t) {
        // 1,清空之前存储的缓存信息
        E10CacheThreadLocal.cacheThread.remove();
        // 2,执行原来自己的内容
        after(r, t);
        super.afterExecute(r, t);
    }

    /**
     * Empty hook for subclasses, called on the worker thread just before each task runs.
     */
    public void before(Thread t, Runnable r) {
    }

    /**
     * Runs after the cache entry has already been removed, so an override cannot read the finished
     * task's cached data.
     */
    public void after(Runnable r, Throwable t) {
    }
}
