/*
 * Pairs a workflow type id with its name for list responses. The id is a boxed Long that Jackson
 * writes as a JSON string, so 42 becomes "42". It stays null after the no-argument constructor
 * until setWorkflowTypeId runs.
 */
package com.zalmevel.workflow.common.entity.list.api.publicapi;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;

public class NewFlowTypeListPAEntity implements Serializable {
	private static final long serialVersionUID = 7172352567869299236L;

	/**
	 * A null id is written as JSON null rather than as a string.
	 */
	@JsonSerialize(using= ToStringSerializer.class)
	private Long workflowTypeId;
	private String workflowTypeName;
	
	public NewFlowTypeListPAEntity(){}
	
	public NewFlowTypeListPAEntity(Long workflowTypeId,String workflowTypeName){
		this.workflowTypeId = workflowTypeId;
		this.workflowTypeName = workflowTypeName;
	}

	public Long getWorkflowTypeId() {
		return workflowTypeId;
	}

	public void setWorkflowTypeId(Long workflowTypeId) {
		this.workflowTypeId = workflowTypeId;
	}

	public String getWorkflowTypeName() {
		return workflowTypeName;
	}

	public void setWorkflowTypeName(String workflowTypeName) {
		this.workflowTypeName = workflowTypeName;
	}
	
}
