/*
 * Delete parameters that add a delete type, a string of request ids and a no-check flag to the
 * shared operation fields.
 */
package com.zalmevel.workflow.core.api.rest.flow.entity.operate;

public class WfcRequestDeleteParamDataEntity extends WfcRequestOperateBaseParamEntity{

	/**
	 * Boxed Integer, so this and isNoCheck are null when not supplied.
	 */
	private Integer deleteType;
	
	private String requestIds;
	
	private Integer isNoCheck;

	public Integer getDeleteType() {
		return deleteType;
	}

	public void setDeleteType(Integer deleteType) {
		this.deleteType = deleteType;
	}

	public String getRequestIds() {
		return requestIds;
	}

	public void setRequestIds(String requestIds) {
		this.requestIds = requestIds;
	}

	public Integer getIsNoCheck() {
		return isNoCheck;
	}

	public void setIsNoCheck(Integer isNoCheck) {
		this.isNoCheck = isNoCheck;
	}
	
}
