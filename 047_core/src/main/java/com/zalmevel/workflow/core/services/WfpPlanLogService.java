/*
 * Declares the plan log operations: insert an entry for a user, list entries by workflow id, build
 * the log form and its detail, delete entries, and read the latest creation time for one operation
 * type in a workflow.
 */
package com.zalmevel.workflow.core.services;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.plan.WfpPlanLogEntity;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

public interface WfpPlanLogService {
    WfpPlanLogEntity insertWfpPlanLog(WeaUser user, WfpPlanLogEntity wfplaneventfollow);

    List<WfpPlanLogEntity> selectWorkflowPlanLog(WeaUser user, long workflowId);//根据流程id查询计划日志

    WeaResult<Object> getPlanLogForm(WeaUser user, Map<String, Object> map);//返回表单

    WeaResult<Object> getPlanLogFormDetail(WeaUser user, Map<String, Object> map);//查询计划日志明细

    /**
     * Takes its delete criteria from the loosely typed map, as the two form methods do.
     */
    WeaResult<Object> DelPlanLog(WeaUser user, Map<String, Object> map);

    /**
     * 获取workflowId下指定操作类型的最大创建时间
     * @param workflowId 流程Id
     * @param targetType 操作类型
     * @return 最大创建时间
     */
    LocalDateTime getMaxCreateTime(long workflowId, String targetType);
}
