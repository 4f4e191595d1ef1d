package com.zalmevel.workflow.core.cmd.turntodo;

import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowExceptionTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperationResultTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestCommonEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateBaseParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateEventDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.exception.RequestFlowException;
import com.zalmevel.workflow.core.util.stopflow.StopFlowUtil;

public class RequestFlowTurnTodoVerifyCmd extends AbstractCommonCommand<RequestOperateEventDataEntity> {

	RequestOperateBaseParamEntity requestBaseParam;

	RequestUserAuthorityDataEntity userAuth;

	/**
	 * Owned by the caller and written only on failure, just before the exception, so on success
	 * its type and status stay as the caller set them.
	 */
	RequestOperationResultEntity requestOperationResultEntity;

	RequestCommonEntity requestCommonEntity;

	
	public RequestFlowTurnTodoVerifyCmd(RequestOperateBaseParamEntity requestBaseParam,
			RequestOperationResultEntity requestOperationResultEntity, RequestCommonEntity requestCommonEntity,
			WeaUser user,RequestUserAuthorityDataEntity userAuth) {
		this.user = user;
		this.requestBaseParam = requestBaseParam;
		this.userAuth = userAuth;
		this.requestOperationResultEntity = requestOperationResultEntity;
		this.requestCommonEntity = requestCommonEntity;
	}

	public BizLogContext getLogContext() {
		return null;
	}

	@Override
	public RequestOperateEventDataEntity execute(CommandContext commandContext) {

		// Built before any check but returned only when both checks pass; a failing run discards
		// it.
		RequestOperateEventDataEntity requestData = new RequestOperateEventDataEntity();
		requestData.setRequestId(requestBaseParam.getRequestId());
		requestData.setUser(user);
		requestData.setRequestBaseInfo(requestCommonEntity.getRequestBaseInfo());
		requestData.setOperateType(RequestOperateTypeEnum.TURN_TODO);
		 // 是否有终止权限
		RequestOperationResultEntity stopFlowRequestOperationResul = StopFlowUtil.stopCanOperation(requestCommonEntity.getRequestBaseInfo(),
				RequestOperateTypeEnum.TURN_TODO, user);
		
		// A false status here rejects the operation whatever the user's remark or view rights are.
		if(!stopFlowRequestOperationResul.isStatus()) {
			requestOperationResultEntity.setResultType(RequestOperationResultTypeEnum.FAIL_NO_OPERATED_RIGHT);
			requestOperationResultEntity.setStatus(false);
			throw new RequestFlowException(RequestFlowExceptionTypeEnum.NO_REQUEST_OPERATE_PERMISSION);
		}
		
		OperateRemarkEnum isRemark = userAuth.getIsRemark();
		// 传阅/会签/预归档/归档 不允许操作
		if (userAuth.isCanView() && (isRemark == OperateRemarkEnum.NODE_OPERATOR
				|| isRemark == OperateRemarkEnum.NODE_OPERATOR_AGENT)) {
			return requestData;
		} else {
			requestOperationResultEntity.setResultType(RequestOperationResultTypeEnum.FAIL_NO_OPERATED_RIGHT);
			requestOperationResultEntity.setStatus(false);
			throw new RequestFlowException(RequestFlowExceptionTypeEnum.NO_REQUEST_OPERATE_PERMISSION);
		}

	}
	
	
}
