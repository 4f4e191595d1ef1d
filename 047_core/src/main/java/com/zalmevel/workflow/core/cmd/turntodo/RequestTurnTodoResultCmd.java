/*
 * Builds the success result after a turn-over and decides whether the client reloads or closes the
 * current page. execute scans the final receivers. If the current user is among them, either as a
 * non-agent receiver or as the agent on an agent entry, the result says reload. Otherwise it says
 * close and carries the request's flow log as the exception flow log.
 */
package com.zalmevel.workflow.core.cmd.turntodo;

import com.zalmevel.workflow.common.constant.core.flow.RequestOperationResultTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateEventDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;

import java.util.List;

/**
 * 请求转办结果计算command
 * @see RequestOperationResultEntity
 *
 */
public class RequestTurnTodoResultCmd extends AbstractCommonCommand<RequestOperationResultEntity> {

    /**
     * Receivers after filtering; an empty list leads straight to the close result.
     */
    List<OperatorInfoEntity> operatorInfos;

    RequestOperateEventDataEntity requestData;

    public RequestTurnTodoResultCmd(List<OperatorInfoEntity> operatorInfos, RequestOperateEventDataEntity requestData, WeaUser user) {
        this.operatorInfos = operatorInfos;

        this.requestData = requestData;

        this.user = user;
    }

    @Override
    public RequestOperationResultEntity execute(CommandContext commandContext) {

        RequestOperationResultEntity requestOperationResultEntity = new RequestOperationResultEntity();
        requestOperationResultEntity.setStatus(true);

        for(OperatorInfoEntity operatorInfo : operatorInfos){
            // && binds tighter than ||, so the test reads as: own non-agent entry, or agent entry
            // whose agent is the current user. The first match returns at once.
            if (operatorInfo.getUserId() == user.getUserId() && !operatorInfo.isAgent()
                    || (operatorInfo.isAgent() && operatorInfo.getAgentUserId() == user.getUserId())) {
                requestOperationResultEntity.setResultType(RequestOperationResultTypeEnum.SUCCESS_RELOAD_CURRENT_PAGE);
                return requestOperationResultEntity;
            }
        }

        // The flow log from the event data is attached only on the close path.
        requestOperationResultEntity.setExceptionFlowLog(this.requestData.getFlowLog());
        requestOperationResultEntity.setResultType(RequestOperationResultTypeEnum.SUCCESS_CLOSE_CURRENT_PAGE);
        return requestOperationResultEntity;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }
}
