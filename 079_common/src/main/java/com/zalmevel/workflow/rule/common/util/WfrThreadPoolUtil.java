/*
 * Creates one shared executor for condition log work when the class loads and hands it out through
 * a static getter. The pool is wrapped by TtlExecutors so TransmittableThreadLocal values from the
 * submitting thread reach each task.
 */
package com.zalmevel.workflow.rule.common.util;

import com.alibaba.ttl.threadpool.TtlExecutors;
import com.zalmevel.common.threadPool.factory.DefaultThreadFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WfrThreadPoolUtil {
    private static Logger logger = LoggerFactory.getLogger(WfrThreadPoolUtil.class);
    //条件日志打印线程池
    private static ExecutorService conditionLogThreadPool = null;

    static{
        // Because the LinkedBlockingQueue has no bound, extra tasks wait in the queue once five
        // threads are busy instead of growing the pool. If construction throws, the error is
        // logged and the field stays null.
        try{
            conditionLogThreadPool  = TtlExecutors.getTtlExecutorService(new ThreadPoolExecutor(5, 20, 0L, TimeUnit.SECONDS, new LinkedBlockingQueue<>(), new DefaultThreadFactory("wfp_condition_log")));
        }catch(Exception e){
            logger.error("WfpThreadPoolUtil init Error",e);

        }
    }


    public static ExecutorService getConditionLogThreadPool() {
        return conditionLogThreadPool;
    }
}
