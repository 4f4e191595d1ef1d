package com.zalmevel.workflow.core.services;

import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.core.plan.WfPlanJobTriggerSrc;

import java.sql.Time;
import java.util.Date;

/**
 * Runs one scheduled plan job. The plan date and the time of day arrive separately, as
 * java.util.Date and java.sql.Time.
 */
public interface WorkflowPlanScheduledService {
    /**
     * 执行计划任务
     * @param planDate 日期
     * @param planTime 时间点
     * @param planKey 任务key
     * @param jobKey 任务id
     * @param requestId 请求Id
     * @param triggerSrc 计划任务来源
     * @param module 任务执行模块
     */
    void executePlanJobHandler(Date planDate, Time planTime, String planKey, String jobKey, long requestId, WfPlanJobTriggerSrc triggerSrc,
                               ModuleType module);
}
