/*
 * Fills an operation-log parameter object in place from the request's base parameters, the user's
 * authority data and the operation type, and stamps it with the current date from DateTimeUtil.
 */
package com.zalmevel.workflow.core.cmd.flowSCO;

import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateBaseParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.core.entity.flow.operationlog.RequestOperationLogParamEntity;

/**
 * The passed operationLogParam is mutated, so callers read the filled values from their own
 * reference; execute always returns null rather than a Boolean value.
 */
public class GetOperationLogParamCmd extends AbstractCommand<Boolean> {
    RequestOperateBaseParamEntity requestBaseParam;
    RequestOperationLogParamEntity operationLogParam;
    RequestUserAuthorityDataEntity userAuth;
    RequestOperateTypeEnum operateTypeEnum;

    public GetOperationLogParamCmd(RequestOperationLogParamEntity operationLogParam, RequestOperateTypeEnum operateTypeEnum, RequestOperateBaseParamEntity requestBaseParam, RequestUserAuthorityDataEntity userAuth) {
        this.operationLogParam = operationLogParam;
        this.requestBaseParam = requestBaseParam;
        this.userAuth = userAuth;
        this.operateTypeEnum = operateTypeEnum;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        operationLogParam.setRequestId(requestBaseParam.getRequestId());
        operationLogParam.setWorkflowId(requestBaseParam.getWorkflowId());
        // The node id comes from the user's authority data, not from requestBaseParam.
        operationLogParam.setUserCurrentNodeId(userAuth.getUserCurrentNodeId());
        operationLogParam.setOperateType(operateTypeEnum);
        operationLogParam.setOperateDataTime(DateTimeUtil.getCurrentDate());
        return null;
    }
}
