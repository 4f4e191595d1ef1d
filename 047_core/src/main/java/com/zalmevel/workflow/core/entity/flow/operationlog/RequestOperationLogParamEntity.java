/*
 * Parameter object that adds an operate type and an operation time to the base request-operate
 * parameters, both held as given with no defaults or checks.
 */
package com.zalmevel.workflow.core.entity.flow.operationlog;

import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateBaseParamEntity;

import java.io.Serializable;
import java.time.LocalDateTime;

public class RequestOperationLogParamEntity extends RequestOperateBaseParamEntity implements
		Serializable {

	private RequestOperateTypeEnum operateType;
	
	/**
	 * Nothing fills this time automatically; it stays null until setOperateDataTime is called.
	 */
	private LocalDateTime operateDataTime;

	public RequestOperateTypeEnum getOperateType() {
		return operateType;
	}

	public void setOperateType(RequestOperateTypeEnum operateType) {
		this.operateType = operateType;
	}

	public LocalDateTime getOperateDataTime() {
		return operateDataTime;
	}

	public void setOperateDataTime(LocalDateTime operateDataTime) {
		this.operateDataTime = operateDataTime;
	}

}
