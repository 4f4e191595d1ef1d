/*
 * MyBatis mapper for WfpBaseFlowExt rows: insert or update from an entity, or fetch one by
 * workflow id within a tenant.
 */
package com.zalmevel.workflow.pathdef.path.dao;

import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseFlowExt;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface WfpBaseFlowExtDao {

    int addBaseFlowExt(WfpBaseFlowExt wfpBaseFlowExt);

    WfpBaseFlowExt getBaseFlowExtByWorkflowId(@Param(value = "workflowId") Long workflowId, @Param(value = "tenantKey") String tenantKey);

    int updateBaseFlowExt(WfpBaseFlowExt wfpBaseFlowExt);
}
