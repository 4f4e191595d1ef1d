/*
 * Carries an export-permission upgrade task and its parameter map so the task can run on a pool
 * thread; unlike the registration runnable, it is built per use, not injected.
 */
package com.zalmevel.workflow.pathdef.task.thread;

import com.zalmevel.common.threadPool.entity.LocalRunnable;
import com.zalmevel.workflow.pathdef.task.impl.WfpUpgradeExportAuthTask;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WfpUpgradeExportAuthThread extends LocalRunnable {
    private static Logger logger = LoggerFactory.getLogger(WfpUpgradeExportAuthThread.class);
    private WfpUpgradeExportAuthTask exportAuthTask;
    private Map<String, Object> params;

    public WfpUpgradeExportAuthThread(WfpUpgradeExportAuthTask exportAuthTask, Map<String, Object> params) {
        this.exportAuthTask = exportAuthTask;
        this.params = params;
    }

    @Override
    public void execute() throws Exception {
        logger.info("WfpUpgradeExportAuthThread执行");
        // The result entity, or null when the task was skipped, is discarded here.
        exportAuthTask.execute(params);
    }
}
