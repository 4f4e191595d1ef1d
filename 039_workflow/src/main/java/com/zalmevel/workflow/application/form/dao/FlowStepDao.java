package com.zalmevel.workflow.application.form.dao;

import com.zalmevel.workflow.common.entity.compatible.FlowStepEntity;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * @Description : 流程步骤相关数据库操作
 **/
@Mapper
public interface FlowStepDao {

	/**
	 * The step (node) of a request's flow, or null.
	 */
	FlowStepEntity getFlowStep(@Param("requestId") long requestId, @Param("nodeId") long nodeId, @Param("tenantKey") String tenantKey);
}
