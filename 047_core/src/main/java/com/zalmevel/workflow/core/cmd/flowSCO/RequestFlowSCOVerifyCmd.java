/*
 * Checks whether the current user may stop, cancel or reopen a request and, if so, returns the
 * event data that describes the operation. A failure is reported two ways at once: the shared
 * RequestOperationResultEntity is filled in and a RequestFlowException is thrown. The checks run
 * in a fixed order: archived or already-stopped state, form view permission, the status rules of
 * the chosen operation, then monitor permission, with the request creator as the fallback.
 */
package com.zalmevel.workflow.core.cmd.flowSCO;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowExceptionTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowStatusEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperationResultTypeEnum;
import com.zalmevel.workflow.common.constant.core.view.RequestViewAuthorityTypeEnum;
import com.zalmevel.workflow.common.constant.right.RequestMonitorPermissionTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestCommonEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestFlowLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateBaseParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateEventDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.exception.RequestFlowException;
import com.zalmevel.workflow.core.services.impl.RequestTakeBackServiceImpl;
import com.zalmevel.workflow.core.util.stopflow.StopFlowUtil;
import com.zalmevel.workflow.list.api.rest.right.WflRequestMonitorRest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The returned event data is the same whichever check grants access; a denial never returns
 * normally.
 */
public class RequestFlowSCOVerifyCmd extends AbstractCommand<RequestOperateEventDataEntity> {
    private static Logger logger = LoggerFactory.getLogger(RequestTakeBackServiceImpl.class);

    RequestOperateBaseParamEntity requestBaseParam;
    RequestUserAuthorityDataEntity userAuth;
    RequestCommonEntity requestCommonEntity;
    /**
     * Shared with the caller and written only on denial, just before the exception is thrown.
     */
    RequestOperationResultEntity requestOperationResultEntity;
    RequestOperateTypeEnum operateTypeEnum;

    /**
     * 监控
     */
    @RpcReference(group = "workflow_engine")
    WflRequestMonitorRest wflRequestMonitorRest;

    public RequestFlowSCOVerifyCmd(RequestOperateBaseParamEntity requestBaseParam, RequestOperationResultEntity requestOperationResultEntity, RequestOperateTypeEnum operateTypeEnum, RequestCommonEntity requestCommonEntity, WeaUser user, RequestUserAuthorityDataEntity userAuth) {
        this.user = user;
        this.requestBaseParam = requestBaseParam;
        this.userAuth = userAuth;
        this.requestCommonEntity = requestCommonEntity;
        this.operateTypeEnum = operateTypeEnum;
        this.requestOperationResultEntity = requestOperationResultEntity;
    }

    @Override
    public RequestOperateEventDataEntity execute(CommandContext commandContext) {
        // The event data is filled before any check runs, so every successful return hands back
        // this same object.
        RequestOperateEventDataEntity requestData = new RequestOperateEventDataEntity();
        RequestBaseInfoEntity requestBaseInfo = requestCommonEntity.getRequestBaseInfo();

        requestData.setRequestId(requestBaseParam.getRequestId());
        requestData.setUser(user);
        // Looks up the creator's user record from the creator id in the request base info.
        requestData.setCreateUser(OrgUtil.getUser(requestCommonEntity.getRequestBaseInfo().getCreator()));
        requestData.setRequestBaseInfo(requestBaseInfo);
        requestData.setOperateType(operateTypeEnum);

        RequestFlowStatusEnum flowStatus = requestBaseInfo.getFlowStatus();
        //判断是否已归档,或暂停时已处于暂停状态
        if (RequestFlowStatusEnum.isArchive(flowStatus)
                || (RequestOperateTypeEnum.FLOW_STOP == operateTypeEnum && StopFlowUtil.isStop(requestCommonEntity.getRequestBaseInfo()))) {
            // This path sets FAIL_SHOW_ERROR_MSG and attaches a flow log with a title and message,
            // unlike exeNoRight, so the caller has text to display.
            requestOperationResultEntity.setResultType(RequestOperationResultTypeEnum.FAIL_SHOW_ERROR_MSG);

            RequestFlowLogEntity requestFlowLogEntity = new RequestFlowLogEntity();
            requestFlowLogEntity.setFlowExceptionType(RequestFlowExceptionTypeEnum.NO_REQUEST_OPERATE_PERMISSION);
            requestFlowLogEntity.setFlowExceptionType(RequestFlowExceptionTypeEnum.NO_REQUEST_OPERATE_PERMISSION);
            requestFlowLogEntity.setMsgContent(SystemEnv.getHtmlLabelName(66443L, "无操作权限"));
            requestFlowLogEntity.setMsgTitle(SystemEnv.getHtmlLabelName(66443L, "无操作权限"));

            requestOperationResultEntity.setExceptionFlowLog(requestFlowLogEntity);
            requestOperationResultEntity.setStatus(false);
            throw new RequestFlowException(RequestFlowExceptionTypeEnum.NO_REQUEST_OPERATE_PERMISSION);
        }

        //表单权限验证(监控不需要验证)
        if (userAuth.getAuthType() != RequestViewAuthorityTypeEnum.MONITOR
                && !userAuth.isCanView()) {
            exeNoRight();
        }

        // A boxed flag, where null counts as not monitoring.
        Boolean isMonitor = requestBaseParam.isMonitor();
        // Operation types other than the three cases reach the final return with no further
        // checks; a null operateTypeEnum throws NullPointerException at this switch.
        switch (operateTypeEnum) {

            case FLOW_STOP:
                // Stopping is refused for requests that are cancelled, in draft or already
                // stopped.
                if (RequestFlowStatusEnum.CANCEL == flowStatus
                        || RequestFlowStatusEnum.DRAFT == flowStatus
                        || RequestFlowStatusEnum.STOP == flowStatus) {
                    exeNoRight();
                }
                // A monitor holding STOP_RESTART permission is allowed without being the creator;
                // otherwise the creator check below still applies.
                if (isMonitor != null && isMonitor) {
                    boolean monitorRight = judgeMonitor(RequestMonitorPermissionTypeEnum.STOP_RESTART);
                    if (monitorRight) {
                        return requestData;
                    }
                }
                //创建者才有权操作
                if (userAuth.getUser().getUserId() != requestCommonEntity.getRequestBaseInfo().getCreator()) {
                    exeNoRight();
                }
                break;
            case FLOW_CANCEL:
                // Unlike stopping, a STOP status is not refused here, so a stopped request can
                // still be cancelled.
                if (RequestFlowStatusEnum.CANCEL == flowStatus
                        || RequestFlowStatusEnum.DRAFT == flowStatus) {
                    exeNoRight();
                }
                if (isMonitor != null && isMonitor) {
                    boolean monitorRight = judgeMonitor(RequestMonitorPermissionTypeEnum.CANCEL_RESTART);
                    if (monitorRight) {
                        return requestData;
                    }
                }
                //创建者才有权操作
                if (userAuth.getUser().getUserId() != requestCommonEntity.getRequestBaseInfo().getCreator()) {
                    exeNoRight();
                }
                break;
            case FLOW_OPEN:
                // Only cancelled or stopped requests can be reopened.
                if (RequestFlowStatusEnum.CANCEL != flowStatus && RequestFlowStatusEnum.STOP != flowStatus) {
                    exeNoRight();
                }
                // Monitor permission is checked here whether or not the request is flagged as
                // monitoring. The permission used matches the current status: CANCEL_RESTART for a
                // cancelled request, STOP_RESTART for a stopped one.
                boolean openRight = false;
                if(flowStatus==RequestFlowStatusEnum.CANCEL){
                   openRight = judgeMonitor(RequestMonitorPermissionTypeEnum.CANCEL_RESTART);
                }
                if(flowStatus==RequestFlowStatusEnum.STOP){
                    openRight = judgeMonitor(RequestMonitorPermissionTypeEnum.STOP_RESTART);
                }
                if (openRight) {
                    return requestData;
                }
                //创建者才有权操作
                if (userAuth.getUser().getUserId() != requestCommonEntity.getRequestBaseInfo().getCreator()) {
                    exeNoRight();
                }
                break;
        }

        return requestData;
    }

    /**
     * Asks the monitor service over RPC. Any exception is logged and treated as no permission, so
     * a service failure falls back to the creator check.
     */
    private boolean judgeMonitor(RequestMonitorPermissionTypeEnum requestMonitorPermissionTypeEnum) {
        try {
            boolean isMonitorRight = wflRequestMonitorRest.hasMonitorPermission(requestBaseParam.getRequestId(), user.getUserId(), requestMonitorPermissionTypeEnum);

            if (isMonitorRight) {
                return true;
            }
        } catch (Exception e) {
            logger.error("err", e);
            return false;
        }
        return false;
    }

    /**
     * Marks the shared result as FAIL_NO_OPERATED_RIGHT and aborts with an exception. It never
     * returns normally, so code after a call runs only when the check passed.
     */
    private void exeNoRight() {
        requestOperationResultEntity.setResultType(RequestOperationResultTypeEnum.FAIL_NO_OPERATED_RIGHT);
        requestOperationResultEntity.setStatus(false);
        throw new RequestFlowException(RequestFlowExceptionTypeEnum.NO_REQUEST_OPERATE_PERMISSION);
    }

}
