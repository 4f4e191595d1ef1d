/*
 * MyBatis mapper for a workflow's auto-approve records, written from WfpAutoApproveEntity and read
 * or deleted by workflow id within a tenant key.
 */
package com.zalmevel.workflow.pathdef.path.dao.autoappove;

import com.zalmevel.workflow.common.entity.pathdef.path.autoapprove.WfpAutoApproveEntity;

import java.time.LocalDateTime;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface AutoApproveDao {
    int deleteByWorkflowId(@Param("updateTime") LocalDateTime updateTime,
                           @Param("workflowId") Long workflowId,
                           @Param("tenantKey") String tenantKey);

    int insert(WfpAutoApproveEntity record);

    int insertSelective(WfpAutoApproveEntity record);

    /**
     * Takes a primitive long, so unlike deleteByWorkflowId, which takes a boxed Long, it cannot
     * receive a null workflow id.
     */
    WfpAutoApproveEntity selectByWorkflowId(@Param("workflowId") long workflowId,
                                            @Param("tenantKey") String tenantKey);

    int updateByPrimaryKeySelective(WfpAutoApproveEntity record);

}
