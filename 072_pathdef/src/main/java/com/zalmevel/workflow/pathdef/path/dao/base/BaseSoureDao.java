package com.zalmevel.workflow.pathdef.path.dao.base;

import com.zalmevel.workflow.pathdef.path.entity.base.WfpBaseSourceEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * Where a workflow was copied/imported from (table of WfpBaseSourceEntity).
 */
@Mapper
public interface BaseSoureDao {

    int insert(WfpBaseSourceEntity entity);

    List<WfpBaseSourceEntity> selectByWorkflowId(@Param("workflowId") long workflowId, @Param("tenantKey") String tenantKey);

    int deleteByWorkflowId(@Param("workflowId") long workflowId, @Param("tenantKey") String tenantKey);
}
