/*
 * Reacts to a module finishing initialization by submitting a plan-job scan task for that module
 * to the workflow fixed thread pool. Any failure is logged and swallowed, so the module's
 * initialization is not interrupted.
 */
package com.zalmevel.workflow.core.job.plan;

import com.zalmevel.common.threadPool.ThreadPoolUtil;
import com.zalmevel.common.threadPool.constant.ModulePoolEnum;
import com.zalmevel.workflow.common.cfg.module.ModuleInitService;
import com.zalmevel.workflow.common.constant.ModuleType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.ObjectProvider;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ModuleInitServiceImpl implements ModuleInitService {

    private static Logger logger = LoggerFactory.getLogger(ModuleInitServiceImpl.class);

    /**
     * A provider rather than a direct injection, so each call can obtain a fresh scan thread.
     */
    @Autowired
    private ObjectProvider<WorkflowPlanJobScanThread> workflowPlanJobScanThread;

    /**
     * 模块初始化后，提交定时扫描线程
     *
     * @param module
     */
    @Override
    public void moduleInitialized(ModuleType module) {

        try {
            logger.info("wfplan==ModuleInitServiceImpl==执行前==module:" + module);
            // Each call takes its own prototype scan thread, so a later module cannot overwrite the
            // module of a thread already submitted.
            WorkflowPlanJobScanThread scanThread = workflowPlanJobScanThread.getObject();
            scanThread.setModuleType(module);
            // Submission is asynchronous; this method returns without waiting for the scan to run.
            ThreadPoolUtil.fixedPoolExecute(ModulePoolEnum.WORKFLOW, "workflowPlanJobScanThread", scanThread);
            logger.info("wfplan==ModuleInitServiceImpl==执行后==module:" + module);
        } catch (Exception e) {
            logger.error("err", e);
        }
    }

}
