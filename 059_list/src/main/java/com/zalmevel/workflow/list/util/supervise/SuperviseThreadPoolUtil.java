/*
 * Gets the supervise rebuild executor by name from the shared ThreadPoolUtil, with sizes derived
 * from the processor count.
 */
package com.zalmevel.workflow.list.util.supervise;

import com.zalmevel.common.threadPool.ThreadPoolUtil;

import java.util.concurrent.ExecutorService;

/**
 * @Description: 督办 接口重构 线程池
 */
public class SuperviseThreadPoolUtil {

    public static ExecutorService getInstance() {
        // Uses integer division: 8 processors pass sizes 4 and 8, and 5 processors pass 2 and 5.
        ExecutorService pool = ThreadPoolUtil.getPool("SuperviseReBuild",
                Runtime.getRuntime().availableProcessors() / 2,
                Runtime.getRuntime().availableProcessors());

        return pool;
    }
}
