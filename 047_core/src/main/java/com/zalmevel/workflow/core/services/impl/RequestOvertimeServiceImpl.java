/*
 * Saves and loads per-request overtime settings. saveOvertime runs in one transaction: it checks
 * view authority through the authentication service and the user's remark state, and returns early
 * when the flow-stop check forbids the overtime-intervener operation. Otherwise it runs the save
 * command and, when that succeeds, registers an overtime task for the request. loadOvertime only
 * runs the load command for the current user.
 */
package com.zalmevel.workflow.core.services.impl;

import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperationResultTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestViewParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.overtime.RequestOverTimeSetParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.overtime.RequestOvertimeSetEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.core.cmd.overtime.LoadRequestOvertimeSetCmd;
import com.zalmevel.workflow.core.cmd.overtime.SaveRequestOvertimeSetCmd;
import com.zalmevel.workflow.core.job.flow.overtime.OvertimeBiz;
import com.zalmevel.workflow.core.services.RequestAuthenticationService;
import com.zalmevel.workflow.core.services.RequestOvertimeService;
import com.zalmevel.workflow.core.util.flow.I18nUtil;
import com.zalmevel.workflow.core.util.flow.RequestAuthUtil;
import com.zalmevel.workflow.core.util.stopflow.StopFlowUtil;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.interceptor.TransactionAspectSupport;

/**
 * @description 超时模块接口实现
 */
public class RequestOvertimeServiceImpl extends WeaService implements RequestOvertimeService {
    @Autowired
    RequestAuthUtil requestAuthUtil;

    /**
     * rollbackFor covers checked exceptions too, but the catch below returns a result instead of
     * rethrowing, so rollback is requested explicitly there.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public RequestOperationResultEntity saveOvertime(RequestOverTimeSetParamEntity setParam) {
        RequestViewParamEntity viewParam = new RequestViewParamEntity();
        viewParam.setRequestId(setParam.getRequestId());
        viewParam.setUserSpecifiedNodeId(setParam.getUserCurrentNodeId());
        // Authority is resolved through RequestAuthenticationService for the request and the
        // user's specified node.
        final RequestAuthenticationService authenticationService = (RequestAuthenticationService) ServiceUtil.getService(RequestAuthenticationServiceImpl.class, user);
        RequestUserAuthorityDataEntity userAuth = authenticationService.verifyRequestViewAuthority(viewParam);

        // Both conditions are required: the user must be able to view the request, and their
        // remark state must pass OperateRemarkEnum.canConsulRemark; otherwise the no-right result
        // is returned.
        if(userAuth.isCanView() && OperateRemarkEnum.canConsulRemark(userAuth.getIsRemark())){
            // A blocked result from the stop-flow check is returned as is, before any setting is
            // saved.
            RequestOperationResultEntity stopFlowRequestOperationResul = StopFlowUtil.stopCanOperation(userAuth.getRequestBaseInfo(), RequestOperateTypeEnum.OVERTIME_DESIGNATE_INTERVENER, user);
            if (!stopFlowRequestOperationResul.isStatus()) {
                return  stopFlowRequestOperationResul;
            }
            try {
                RequestOperationResultEntity requestOperationResultEntity = commandExecutor.execute(new SaveRequestOvertimeSetCmd(setParam, user));
                if(requestOperationResultEntity.isStatus()) {
                    // The overtime task is registered only after a successful save, keyed by
                    // request id and tenant.
                    OvertimeBiz.getInstance().addOvertimeTaskThread(setParam.getRequestId(), user.getTenantKey());
                }
                return requestOperationResultEntity;
            } catch (Exception e) {
                // Because the exception is swallowed here, marking the current transaction
                // rollback-only is what stops the partial save from being committed when the
                // method returns.
                TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
                RequestOperationResultEntity requestOperationResultEntity = new RequestOperationResultEntity();
                requestOperationResultEntity.setStatus(false);
                requestOperationResultEntity.setResultMessage(e.getMessage());
                requestOperationResultEntity.setResultType(RequestOperationResultTypeEnum.PARAM_ERROR);
                return requestOperationResultEntity;
            }

        } else {
            // The no-right result uses the same label id and default text as the operate service's
            // permission message.
            RequestOperationResultEntity result = RequestOperationResultEntity.failResult();
            result.setResultType(RequestOperationResultTypeEnum.FAIL_NO_OPERATED_RIGHT);
            result.setResultMessage(I18nUtil.getMsg(66443L, "无流程操作权限", user));
            return result;
        }
    }

    @Override
    public List<RequestOvertimeSetEntity> loadOvertime(RequestOverTimeSetParamEntity setParam) {
        // Returns whatever settings the load command finds for the given parameters and current
        // user.
        return commandExecutor.execute(new LoadRequestOvertimeSetCmd(setParam, user));
    }
}
