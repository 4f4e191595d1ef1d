/*
 * Declares the MyBatis mapper for mark trigger records keyed by workflow id plus form id: single
 * and batch insert, a lookup, and an update of trigger type and object ids.
 */
package com.zalmevel.workflow.mark.dao;

import com.zalmevel.workflow.mark.entity.MarkTriggerEntity;

import java.time.LocalDateTime;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Component;

@Mapper
@Component
public interface MarkTriggerDao {

	boolean addMarkTriggerEntity(@Param("markTriggerEntity") MarkTriggerEntity markTriggerEntity);

	boolean addMarkTriggerEntityList(@Param("markTriggerEntityList") List<MarkTriggerEntity> markTriggerEntityList);

	MarkTriggerEntity getMarkTriggerByWorkflowId(@Param("workflowId") long workflowId, @Param("formId") long formId, @Param("tenantKey") String tenantKey);

	/**
	 * Returns void, so callers cannot tell whether a workflow and form row matched; triggerObjIds
	 * is passed as one String.
	 */
	void updateMarkTriggerEntity(@Param("workflowId") long workflowId, @Param("formId") long formId, @Param("triggerType") Integer triggerType, @Param("triggerObjIds") String triggerObjIds, @Param("tenantKey") String tenantKey, @Param("updateTime") LocalDateTime updateTime);
}
