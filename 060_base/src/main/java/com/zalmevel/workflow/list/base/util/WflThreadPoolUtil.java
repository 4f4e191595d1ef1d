/*
 * Holds four shared static executors that are built once in the static initializer and exposed
 * through plain getters. Each one is a WfThreadPoolExecutor with the same core and maximum size,
 * an unbounded LinkedBlockingQueue and a named thread factory. Each is wrapped by TtlExecutors, so
 * TransmittableThreadLocal values captured when a task is submitted are visible inside the task.
 * If building any pool throws, the error is only logged, that pool and any built after it stay
 * null, and their getters return null. Nothing in this class shuts the pools down.
 */
package com.zalmevel.workflow.list.base.util;

import com.alibaba.ttl.threadpool.TtlExecutors;
import com.zalmevel.common.threadPool.factory.DefaultThreadFactory;
import com.zalmevel.workflow.common.thread.WfThreadPoolExecutor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WflThreadPoolUtil {
    private static Logger logger = LoggerFactory.getLogger(WflThreadPoolUtil.class);


	private static ExecutorService resetReqNameHtmlThreadPool = null;

	private static ExecutorService delayCompThreadPool = null;

    private static ExecutorService customSetThreadPool = null;

    private static ExecutorService cacheTreeInitThreadPool = null;

    static {
        try {
            // Core and maximum sizes are both 3, and with an unbounded queue, extra tasks wait in
            // the queue instead of creating threads or being rejected.
            WfThreadPoolExecutor wflResetReqNameHtml = new WfThreadPoolExecutor(3, 3, 60L,
                    TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new DefaultThreadFactory("wfl_reset_reqNameHtml"));
            // Lets idle threads end after 60 seconds, so the pool can shrink to zero threads
            // between bursts of work.
            wflResetReqNameHtml.allowCoreThreadTimeOut(true);
            resetReqNameHtmlThreadPool = TtlExecutors.getTtlExecutorService(wflResetReqNameHtml);

            // The delay-component pool runs up to 5 tasks at once; any further tasks queue up
            // without limit.
            WfThreadPoolExecutor wflDelayComp = new WfThreadPoolExecutor(5, 5, 60L,
                    TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new DefaultThreadFactory("wfl_delay_comp"));
            wflDelayComp.allowCoreThreadTimeOut(true);
            delayCompThreadPool = TtlExecutors.getTtlExecutorService(wflDelayComp);

            // The custom-set pool has the same settings, 5 threads and a 60-second idle timeout.
            WfThreadPoolExecutor wflCustomSet = new WfThreadPoolExecutor(5, 5, 60L,
                    TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new DefaultThreadFactory("wfl_custom_set"));
            wflCustomSet.allowCoreThreadTimeOut(true);
            customSetThreadPool = TtlExecutors.getTtlExecutorService(wflCustomSet);

            // The cache-tree pool runs up to 3 threads, the same as the pool for resetting request
            // name HTML.
            WfThreadPoolExecutor wflCacheTree = new WfThreadPoolExecutor(3, 3, 60L,
                    TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new DefaultThreadFactory("wfl_cache_tree"));
            wflCacheTree.allowCoreThreadTimeOut(true);
            cacheTreeInitThreadPool = TtlExecutors.getTtlExecutorService(wflCacheTree);

        } catch (Exception e) {
            logger.error("WflThreadPoolUtil init Error", e);
        }
    }

	public static ExecutorService getResetReqNameHtmlThreadPool() {
		// May return null if the static initializer failed before this pool was assigned.
		return resetReqNameHtmlThreadPool;
	}

    public static ExecutorService getDelayCompThreadPool() {
        return delayCompThreadPool;
    }

    public static ExecutorService getCustomSetThreadPool() {
        return customSetThreadPool;
    }

    public static ExecutorService getCacheTreeInitThreadPool() {
        return cacheTreeInitThreadPool;
    }
}
