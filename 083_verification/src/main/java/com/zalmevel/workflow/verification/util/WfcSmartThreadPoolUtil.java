/*
 * Holds one process-wide executor for smart counting: 50 fixed threads over an unbounded queue, so
 * extra tasks wait instead of being rejected. TtlExecutors wraps it so that
 * TransmittableThreadLocal values from the submitting thread reach each task.
 */
package com.zalmevel.workflow.verification.util;

import com.alibaba.ttl.threadpool.TtlExecutors;
import com.zalmevel.common.threadPool.factory.DefaultThreadFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WfcSmartThreadPoolUtil {

    private static Logger logger = LoggerFactory.getLogger(WfcSmartThreadPoolUtil.class);


    private static ExecutorService smartCountThreadPool = null;
    static {
        try {
            smartCountThreadPool = TtlExecutors.getTtlExecutorService(new ThreadPoolExecutor(50, 50, 0L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new DefaultThreadFactory("wfc_smart_count")));
        }catch (Exception e){
            // If construction fails, the field stays null and getSmartCountThreadPool then returns
            // null.
            logger.error("init WfcSmartThreadPoolUtil thread pool error ",e);
        }
    }


    public static ExecutorService getSmartCountThreadPool() {
        return smartCountThreadPool;
    }
}
