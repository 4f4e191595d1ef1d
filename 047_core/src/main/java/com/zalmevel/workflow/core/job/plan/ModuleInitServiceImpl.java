package com.zalmevel.workflow.core.job.plan;

import com.zalmevel.common.threadPool.ThreadPoolUtil;
import com.zalmevel.common.threadPool.constant.ModulePoolEnum;
import com.zalmevel.workflow.common.cfg.module.ModuleInitService;
import com.zalmevel.workflow.common.constant.ModuleType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ModuleInitServiceImpl implements ModuleInitService {

    private static Logger logger = LoggerFactory.getLogger(ModuleInitServiceImpl.class);

    @Autowired
    private WorkflowPlanJobScanThread workflowPlanJobScanThread;

    /**
     * 模块初始化后，提交定时扫描线程
     *
     * @param module
     */
    @Override
    public void moduleInitialized(ModuleType module) {

        try {
            logger.info("wfplan==ModuleInitServiceImpl==执行前==module:" + module);
            // The same injected scan thread instance is reused, so the module must be set on it
            // before each submission.
            workflowPlanJobScanThread.setModuleType(module);
            ThreadPoolUtil.fixedPoolExecute(ModulePoolEnum.WORKFLOW, "workflowPlanJobScanThread", workflowPlanJobScanThread);
            logger.info("wfplan==ModuleInitServiceImpl==执行后==module:" + module);
        } catch (Exception e) {
            logger.error("err", e);
        }
    }

}
