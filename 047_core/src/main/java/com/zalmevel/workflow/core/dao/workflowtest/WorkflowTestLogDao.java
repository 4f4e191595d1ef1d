/*
 * MyBatis mapper for workflow test log rows: it loads one request's log, saves and updates log
 * entities, deletes or clears the logs of listed requests with an update time, and lists logs by
 * page, by log ids or by request ids.
 */
package com.zalmevel.workflow.core.dao.workflowtest;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.core.entity.workflowtest.WorkflowTestLogEntity;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface WorkflowTestLogDao {
    /**
     * The tenant is bound as tenantkey here and in both list-by-ids lookups, but as tenantKey in
     * delete and clear, so each statement must use its own method's spelling.
     */
    WorkflowTestLogEntity getWorkflowTestLogInfo(@Param("requestId") Long requestId, @Param("tenantkey") String tenantkey);

    Boolean saveWorkflowTestLogInfo(WorkflowTestLogEntity wfcWorkflowTestLogEntity);

    Boolean UpdateWorkflowTestLogInfo(WorkflowTestLogEntity wfcWorkflowTestLogEntity);

    Boolean delWorkflowTestLogInfo(@Param("requestIds") List<Long> requestId, @Param("updateTime") LocalDateTime updateTime, @Param("tenantKey") String tenantKey);

    Boolean clearAllWorkflowTestLogInfo(@Param("updateTime") LocalDateTime updateTime, @Param("requestIds") List<Long> requestId, @Param("tenantKey") String tenantKey);

    List<WorkflowTestLogEntity> getWorkflowTestLogList(@Param("page") Page<RequestBaseInfoEntity> page, @Param("ew") QueryWrapper<Map<String, Object>> queryWrapper);

    List<WorkflowTestLogEntity> getWorkflowTestLogListByIds(@Param("logIds") List<Long> logIds, @Param("tenantkey") String tenantkey);

    List<WorkflowTestLogEntity> getWorkflowTestLogListByRequestIds(@Param("requestIds") List<Long> requestIds, @Param("tenantkey") String tenantkey);
}
