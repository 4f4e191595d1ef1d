/*
 * Builds two shared executors once, when the class loads, and also registers them in a map keyed
 * by pool name. Each executor is wrapped by TtlExecutors, so TransmittableThreadLocal values from
 * the submitting thread reach its tasks. If construction throws, the error is only logged, and the
 * getters may return null or the map may be partly filled.
 */
package com.zalmevel.workflow.application.form.util;

import com.alibaba.ttl.threadpool.TtlExecutors;
import com.zalmevel.common.threadPool.factory.DefaultThreadFactory;
import com.zalmevel.workflow.common.thread.WfThreadPoolExecutor;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WfApplicationThreadPoolUtil {

	private static Logger logger = LoggerFactory.getLogger(WfApplicationThreadPoolUtil.class);
	
	/**
	 * Keys match the thread names given to each DefaultThreadFactory; the map is filled only in
	 * the static block.
	 */
	private static Map<String, ExecutorService> allThreadPool = null;

    private static ExecutorService batchCopyLayoutPool = null;

    private static ExecutorService fixWfFormDataPool = null;

	static {
		try {
			allThreadPool = new HashMap<>(16);
			
			// Core 5, max 20, keep-alive 0, and an unbounded LinkedBlockingQueue.
			batchCopyLayoutPool = TtlExecutors.getTtlExecutorService(
					new WfThreadPoolExecutor(5, 20, 0, TimeUnit.SECONDS, new LinkedBlockingQueue<>(),
							new DefaultThreadFactory("batch_copy_layout")));
			allThreadPool.put("batch_copy_layout", batchCopyLayoutPool);

            // Same setup as the layout copy pool, but with a maximum of 10 threads.
            fixWfFormDataPool = TtlExecutors.getTtlExecutorService(
                    new WfThreadPoolExecutor(5, 10, 0, TimeUnit.SECONDS, new LinkedBlockingQueue<>(),
                            new DefaultThreadFactory("fix_wfc_form_data")));
            allThreadPool.put("fix_wfc_form_data", fixWfFormDataPool);
        } catch (Exception e) {
			logger.error("init wfc thread pool error ", e);
		}
	}

	/**
	 * Returns the live map itself, not a copy.
	 */
	public static Map<String, ExecutorService> getAllThreadPool() {
		return allThreadPool;
	}

	public static ExecutorService getBatchCopyLayoutPool() {
		return batchCopyLayoutPool;
	}

    public static ExecutorService getFixWfFormDataPool() {
        return fixWfFormDataPool;
    }

}
