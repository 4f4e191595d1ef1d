package com.zalmevel.workflow.pathdef.task.thread;

import com.zalmevel.common.threadPool.entity.LocalRunnable;
import com.zalmevel.workflow.pathdef.global.handler.WfpUpgradeTaskBaseHandler;

import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Wraps one upgrade task so it can be handed to the upgrade thread pool; the task itself checks
 * whether it still needs to run.
 */
public class WfpUpgradeExcuteThread extends LocalRunnable {
    private static Logger logger = LoggerFactory.getLogger(WfpUpgradeExcuteThread.class);
    private WfpUpgradeTaskBaseHandler taskHandler;

    public WfpUpgradeExcuteThread(WfpUpgradeTaskBaseHandler taskHandler) {
        this.taskHandler = taskHandler;
    }

    @Override
    public void execute() throws Exception {
        logger.info("WfpUpgradeExcuteThread执行==class:" + taskHandler.getClass());
        taskHandler.execute(new HashMap<>());
    }
}
