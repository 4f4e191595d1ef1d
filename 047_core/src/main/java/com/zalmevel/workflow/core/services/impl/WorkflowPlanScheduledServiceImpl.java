/*
 * Hands a scheduled workflow plan trigger to the plan execution handler command through the
 * inherited commandExecutor.
 */
package com.zalmevel.workflow.core.services.impl;

import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.core.plan.WfPlanJobTriggerSrc;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.core.cmd.plan.WfcPlanExecuteHandler;
import com.zalmevel.workflow.core.services.WorkflowPlanScheduledService;

import java.sql.Time;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 工作流定时计划的服务类
 */
public class WorkflowPlanScheduledServiceImpl extends WeaService implements WorkflowPlanScheduledService {

    /**
     * Declared but not used by the single method shown.
     */
    private Logger logger = LoggerFactory.getLogger(WorkflowPlanScheduledServiceImpl.class);

    /**
     * 对工作流计划功能调用
     * @param currentDate 当前日期
     * @param currentTime 当前时间
     * @param triggerType 触发类型
     * @param tenantKey   当前租户
     * @param workflowId  工作流ID
     * @param src         触发来源
     * @param module 功能类型
     */
    @Override
    public void executePlanJobHandler(Date currentDate,  Time currentTime, String triggerType, String tenantKey, long workflowId, WfPlanJobTriggerSrc src, ModuleType module){
        // All seven arguments go unchanged into one handler command, and nothing is returned to
        // the scheduler.
        commandExecutor.execute(new WfcPlanExecuteHandler(currentDate,currentTime,triggerType,tenantKey,workflowId,src,module));
    }

}
