/*
 * Declares the MyBatis mapper for per-workflow mark settings: lookup by one workflow id or a list,
 * insert, update, delete by workflow id, and flag updates whose values are boxed Integers.
 */
package com.zalmevel.workflow.mark.dao;

import com.zalmevel.workflow.mark.entity.MarkSetEntity;

import java.time.LocalDateTime;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Component;

@Mapper
@Component
public interface MarkSetDao {

	/**
	 * Null when no setting exists for the workflow; more than one matching row makes MyBatis
	 * throw.
	 */
	MarkSetEntity getMarkSetByWorkflowId(@Param("workflowId") long workflowId, @Param("tenantKey") String tenantKey);

	List<MarkSetEntity> getMarkSetListByWorkflowIds(@Param("workflowIdList") List<Long> workflowIdList, @Param("tenantKey") String tenantKey);

	/**
	 * An unannotated single parameter, so the statement reads properties directly, whereas
	 * updateMarkSet binds the same type under markSetEntity.
	 */
	boolean addMarkSet(MarkSetEntity markSetEntity);

	boolean updateMarkSet(@Param("markSetEntity") MarkSetEntity markSetEntity);

	boolean deleteMarkSetByWorkflowId(@Param("workflowId") long workflowId, @Param("tenantKey") String tenantKey, @Param("updateTime") LocalDateTime updateTime);

	boolean updateMultiMarkByWorkflowId(@Param("workflowId") long workflowId,@Param("isMultimark") Integer isMultimark, @Param("tenantKey") String tenantKey, @Param("updateTime") LocalDateTime updateTime);

	boolean updateUseByWorkflowId(@Param("workflowId") long workflowId, @Param("use") Integer use, @Param("tenantKey") String tenantKey, @Param("updateTime") LocalDateTime updateTime);

	@Deprecated
	boolean updateContentChangeByWorkflowId(@Param("workflowId") long workflowId, @Param("contentChange") Integer contentChange, @Param("tenantKey") String tenantKey);
}
