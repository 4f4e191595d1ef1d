/*
 * When a module finishes initializing, its type is handed to the shared timer-task registration
 * runnable, and that runnable runs on the dedicated registration pool, so the scheduler job is
 * registered off the calling thread. Exceptions are logged, not propagated.
 */
package com.zalmevel.workflow.pathdef.task.impl;

import com.zalmevel.workflow.common.cfg.module.ModuleInitService;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.pathdef.job.WfpThreadPoolUtil;
import com.zalmevel.workflow.pathdef.task.thread.WfpTimerTaskRegisterThread;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class WfpModuleInitServiceImpl implements ModuleInitService {

    private static Logger logger = LoggerFactory.getLogger(WfpModuleInitServiceImpl.class);

    @Autowired
    private WfpTimerTaskRegisterThread wfpTimerTaskRegisterThread;

    @Override
    public void moduleInitialized(ModuleType module) {
        try {
            logger.info("WfpModuleInitServiceImpl==执行前==module:"+module);
            // The runnable reads the module from this field when it runs, so it must be set before
            // the runnable is submitted.
            wfpTimerTaskRegisterThread.setModuleType(module);
            WfpThreadPoolUtil.getTimerTaskRegisterThreadPool().execute(wfpTimerTaskRegisterThread);
            logger.info("WfpModuleInitServiceImpl==执行后==module:"+module);
        } catch (Exception e) {
            logger.error("Exception",e);
        }
    }
}
