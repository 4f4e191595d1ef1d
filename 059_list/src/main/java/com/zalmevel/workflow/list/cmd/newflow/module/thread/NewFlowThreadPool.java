package com.zalmevel.workflow.list.cmd.newflow.module.thread;

import com.zalmevel.common.threadPool.ThreadPoolUtil;

import java.util.concurrent.ExecutorService;

/**
 * Pool of the new-flow page's module lookups (odoc, fna, ebuilder, form), run side by side.
 */
public class NewFlowThreadPool {

    public static ExecutorService getInstance() {
        return ThreadPoolUtil.getPool("NewFlowModule",
                Math.max(1, Runtime.getRuntime().availableProcessors() / 2),
                Runtime.getRuntime().availableProcessors());
    }
}
