/*
 * Builds the immediate reply for a request whose submit has been handed to asynchronous
 * processing. The reply is a result that carries the request id, type ASYNC_SUBMIT and status
 * true. It neither reads the command context nor checks any work state, and it sets the true
 * status unconditionally.
 */
package com.zalmevel.workflow.core.cmd.flow.asyncoperate;

import com.zalmevel.workflow.common.constant.core.flow.RequestOperationResultTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;

public class GetAsyncSubmitResultCmd extends AbstractCommand<RequestOperationResultEntity> {

    private RequestParamDataEntity paramData;

    public GetAsyncSubmitResultCmd(RequestParamDataEntity paramData, WeaUser user) {
        this.paramData = paramData;
        this.user = user;
    }

    @Override
    public RequestOperationResultEntity execute(CommandContext commandContext) {
        RequestOperationResultEntity operationResult = new RequestOperationResultEntity();
        // paramData must be non-null, and its request id is the only value copied into the result.
        operationResult.setRequestId(paramData.getRequestId());
        operationResult.setResultType(RequestOperationResultTypeEnum.ASYNC_SUBMIT);
        operationResult.setStatus(true);
        return operationResult;
    }
}
