/*
 * Packs a workflow request's error into a FlowErrorMsgEntity when the command runs: the request id
 * and current node id come from the request parameters, and the message text comes from the
 * operation result's exception flow log.
 */
package com.zalmevel.workflow.core.cmd.errorMsg;

import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.entity.flow.errorMsg.FlowErrorMsgEntity;

public class TransFlowErrorMsgCmd extends AbstractCommand<FlowErrorMsgEntity> {
    private RequestParamDataEntity paramData;
    private RequestOperationResultEntity operationResult;
    private WeaUser user;

    public TransFlowErrorMsgCmd(RequestParamDataEntity paramData
            , RequestOperationResultEntity operationResult, WeaUser user) {
        this.paramData = paramData;
        this.operationResult = operationResult;
        this.user = user;
    }

    /**
     * Reads nothing from the command context, so paramData and operationResult must be non-null
     * when this runs or the getter calls throw.
     */
    @Override
    public FlowErrorMsgEntity execute(CommandContext commandContext) {
        FlowErrorMsgEntity flowErrorMsg = new FlowErrorMsgEntity();
        flowErrorMsg.setRequestId(paramData.getRequestId());
        // The exception log is copied as it stands and not reformatted here.
        flowErrorMsg.setMsgContent(operationResult.getExceptionFlowLog());
        flowErrorMsg.setUserCurrentNodeId(paramData.getUserCurrentNodeId());
        return flowErrorMsg;
    }
}
