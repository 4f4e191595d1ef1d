/*
 * Checks, before a turn-over from a consultation runs, that the current user may perform it, and
 * builds the event data describing the operation. execute fills a RequestOperateEventDataEntity
 * with the request id, user, base info and the TURN_TODO operate type. It then applies permission
 * checks based on the user's view right and the user's code on the current operate row. A failed
 * check writes a failure message, result type and false status into the shared result entity
 * before throwing, so callers see the failure both through the exception and through that entity.
 */
package com.zalmevel.workflow.core.cmd.consulTurnTodo;

import com.zalmevel.common.i18n.label.SystemEnv;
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

/**
 * @Description 征询会签中转办验证命令
 */
public class RequestFlowConsulTurnTodoVerifyCmd extends AbstractCommonCommand<RequestOperateEventDataEntity> {

    /**
     * Inputs from the constructor: the base params supply the request id, userAuth the view right
     * and code, and requestOperationResultEntity is filled in on failure.
     */
    RequestOperateBaseParamEntity requestBaseParam;

    RequestUserAuthorityDataEntity userAuth;

    RequestOperationResultEntity requestOperationResultEntity;

    RequestCommonEntity requestCommonEntity;

    public RequestFlowConsulTurnTodoVerifyCmd(RequestOperateBaseParamEntity requestBaseParam,
                                              RequestOperationResultEntity requestOperationResultEntity,
                                              RequestCommonEntity requestCommonEntity,
                                              WeaUser user, RequestUserAuthorityDataEntity userAuth) {
        this.user = user;
        this.requestBaseParam = requestBaseParam;
        this.userAuth = userAuth;
        this.requestOperationResultEntity = requestOperationResultEntity;
        this.requestCommonEntity = requestCommonEntity;


    }

    /**
     * Returns no business log context for this command.
     */
    public BizLogContext getLogContext() {
        return null;
    }


    @Override
    public RequestOperateEventDataEntity execute(CommandContext commandContext) {
        RequestOperateEventDataEntity requestData = new RequestOperateEventDataEntity();
        requestData.setRequestId(requestBaseParam.getRequestId());
        requestData.setUser(this.user);
        requestData.setRequestBaseInfo(this.requestCommonEntity.getRequestBaseInfo());
        // The event is typed as an ordinary turn-over, not a consult-specific one.
        requestData.setOperateType(RequestOperateTypeEnum.TURN_TODO);
        OperateRemarkEnum isRemark = userAuth.getIsRemark();

        /**
         * 以下是特殊场景校验
         */

        if (!this.userAuth.isCanView() && isRemark != OperateRemarkEnum.CONSULT_RECEIVE_OPERATOR && isRemark != OperateRemarkEnum.CONSULT_RECEIVE_OPERATOR_AGENT) {
            requestOperationResultEntity.setResultMessage(SystemEnv.getHtmlLabelName(66443L, this.user.getLanguageId(), "无流程操作权限"));
            requestOperationResultEntity.setResultType(RequestOperationResultTypeEnum.FAIL_NO_OPERATED_RIGHT);
            requestOperationResultEntity.setStatus(false);
            throw new RequestFlowException(RequestFlowExceptionTypeEnum.NO_REQUEST_OPERATE_PERMISSION);
        }
        if (this.userAuth.isCanView() && isRemark == OperateRemarkEnum.CONSULT_REPLY || isRemark == OperateRemarkEnum.CONSULT_REPLY_AGENT) {
            requestOperationResultEntity.setResultMessage(SystemEnv.getHtmlLabelName(66443L, this.user.getLanguageId(), "无流程操作权限"));
            requestOperationResultEntity.setResultType(RequestOperationResultTypeEnum.FAIL_NO_OPERATED_RIGHT);
            requestOperationResultEntity.setStatus(false);
            throw new RequestFlowException(RequestFlowExceptionTypeEnum.NO_REQUEST_OPERATE_PERMISSION);

        }

        // Reached only when no check throws; the result entity is left untouched in that case.
        return requestData;
    }
}
