package com.zalmevel.workflow.engine.applyset.dao.pathapprove;

import com.zalmevel.workflow.engine.applyset.entity.pathapprove.WfpPathApproveEntity;

import java.time.LocalDateTime;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 流程审批设置（wfp_path_approve）
 */
@Mapper
public interface PathApproveDao {

    WfpPathApproveEntity selectByTenantKey(@Param("tenantKey") String tenantKey, @Param("sdkModule") int sdkModule);

    long insert(WfpPathApproveEntity entity);

    long update(WfpPathApproveEntity entity);

    long updateValidCondition(@Param("updateTime") LocalDateTime updateTime, @Param("conditionId") long conditionId,
        @Param("tenantKey") String tenantKey, @Param("id") long id);

    long updateActiveCondition(@Param("updateTime") LocalDateTime updateTime, @Param("conditionId") long conditionId,
        @Param("tenantKey") String tenantKey, @Param("id") long id);
}
