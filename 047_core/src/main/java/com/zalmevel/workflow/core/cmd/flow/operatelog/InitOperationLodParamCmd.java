/*
 * Assembles a RequestOperationLogParamEntity from the operate parameters, the request's common
 * data and the user's authority data. The result has the shape that FlowTransBeforeCmd's
 * parameter-entity constructor accepts.
 */
package com.zalmevel.workflow.core.cmd.flow.operatelog;

import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestCommonEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateBaseParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.core.entity.flow.operationlog.RequestOperationLogParamEntity;

public class InitOperationLodParamCmd extends AbstractCommand<RequestOperationLogParamEntity> {

    private RequestOperateBaseParamEntity operateBaseParam;
    private RequestCommonEntity requestCommonEntity;
    private RequestUserAuthorityDataEntity userAuth;

    /**
     * The three inputs are only stored here and are read later in execute, so all three must be
     * non-null by then.
     */
    public InitOperationLodParamCmd(RequestOperateBaseParamEntity operateBaseParam, RequestCommonEntity requestCommonEntity, RequestUserAuthorityDataEntity userAuth) {
        this.operateBaseParam = operateBaseParam;
        this.requestCommonEntity = requestCommonEntity;
        this.userAuth = userAuth;
    }

    @Override
    public RequestOperationLogParamEntity execute(CommandContext commandContext) {
        RequestOperationLogParamEntity operationLogParam = new RequestOperationLogParamEntity();
        operationLogParam.setRequestId(operateBaseParam.getRequestId());
        operationLogParam.setWorkflowId(requestCommonEntity.getWorkflowId());
        // The node id comes from the user's current node in the authority data, not from the
        // operate parameters.
        operationLogParam.setUserCurrentNodeId(userAuth.getUserCurrentNode().getId());
        // 根据src取操作类型
        operationLogParam.setOperateType(RequestOperateTypeEnum.getOperateType(operateBaseParam.getSrc()));
        // The time is taken when execute runs, not when the command is constructed.
        operationLogParam.setOperateDataTime(DateTimeUtil.getCurrentDate());
        operationLogParam.setComment(operateBaseParam.getComment());
        return operationLogParam;
    }
}
