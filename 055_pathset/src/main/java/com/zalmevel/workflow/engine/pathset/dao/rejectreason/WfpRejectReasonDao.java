/*
 * MyBatis access to the per-workflow reason-parameter settings, all scoped by tenant key.
 */
package com.zalmevel.workflow.engine.pathset.dao.rejectreason;

import com.zalmevel.workflow.common.entity.pathdef.path.rejectreason.WfpRejectReasonSetEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 转办退回操作-理由参数 - wfp_reject_reason_set数据访问层
 */
@Mapper
public interface WfpRejectReasonDao {

    /**
     * 根据工作流id获取转办退回理由参数配置信息
     *
     * @param workflowId 流程id
     * @param tenantKey  租户标识
     */
    List<WfpRejectReasonSetEntity> getRejectReasonSetInfo(@Param("workflowId") long workflowId,
        @Param("tenantKey") String tenantKey);

    /**
     * This is the multi-workflow form of getRejectReasonSetInfo, with results for every listed id
     * returned in one list.
     */
    List<WfpRejectReasonSetEntity> batchGetRejectReasonSetInfo(@Param("workflowIds") List<Long> workflowIds,
        @Param("tenantKey") String tenantKey);

    /**
     * Returns the affected-row count.
     */
    long addRejectReasonSet(WfpRejectReasonSetEntity rejectReasonSetEntity);

    long updateRejectReasonSet(WfpRejectReasonSetEntity rejectReasonSetEntity);

    /**
     * Deletes the settings of every listed workflow within the tenant, in one statement.
     */
    long deleteRejectReasonSet(@Param("workflowIds") List<Long> workflowIds, @Param("tenantKey") String tenantKey);
}
