package com.zalmevel.workflow.engine.applyset.dao.pathapprove;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.workflow.engine.applyset.entity.pathapprove.WfpPathApproveRecordEntity;

import java.time.LocalDateTime;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 流程审批记录（wfp_path_approve_record）
 */
@Mapper
public interface PathApproveRecordDao {

    long insert(WfpPathApproveRecordEntity entity);

    /** page may be null: then every matching row is returned. */
    List<WfpPathApproveRecordEntity> selectByCondition(Page<WfpPathApproveRecordEntity> page,
        @Param("ew") QueryWrapper<WfpPathApproveRecordEntity> queryWrapper);

    WfpPathApproveRecordEntity selectByRequestId(@Param("requestId") long requestId, @Param("tenantKey") String tenantKey);

    WfpPathApproveRecordEntity selectByIdWithOutDeleteType(@Param("id") long id, @Param("tenantKey") String tenantKey);

    long updateRequestIdAndDeleteType(@Param("id") long id, @Param("requestId") long requestId, @Param("deleteType") long deleteType,
        @Param("tenantKey") String tenantKey, @Param("updateTime") LocalDateTime updateTime);

    long deleteByWfIdAndStatus(@Param("workflowIds") List<Long> workflowIds, @Param("flowStatus") List<Integer> flowStatus,
        @Param("tenantKey") String tenantKey, @Param("updateTime") LocalDateTime updateTime);

    long updateApproveResultById(@Param("approveResult") int approveResult, @Param("id") long id,
        @Param("tenantKey") String tenantKey, @Param("updateTime") LocalDateTime updateTime);

    long updateFlowStatusById(@Param("flowStatus") int flowStatus, @Param("id") long id,
        @Param("tenantKey") String tenantKey, @Param("updateTime") LocalDateTime updateTime);
}
