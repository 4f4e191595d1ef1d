/*
 * Carries the mobile flag, the workflow id and an int test flag for a node field compliance check;
 * the accessors name the boolean property mobile.
 */
package com.zalmevel.workflow.common.dto.conformance;

import java.io.Serializable;

/**
 * 节点字段合规DTO
 */
public class NodeFieldVerificationDto implements Serializable {

	private boolean isMobile;
	private long workflowId;
	private int isTest;
	public boolean isMobile() {
		return isMobile;
	}

	public void setMobile(boolean mobile) {
		isMobile = mobile;
	}

	public long getWorkflowId() {
		return workflowId;
	}

	public void setWorkflowId(long workflowId) {
		this.workflowId = workflowId;
	}

	public int getIsTest() {
		return isTest;
	}

	public void setIsTest(int isTest) {
		this.isTest = isTest;
	}
}
