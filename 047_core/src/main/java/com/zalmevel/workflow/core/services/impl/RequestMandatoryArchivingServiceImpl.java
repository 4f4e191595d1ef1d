/*
 * Decides whether the current user may force-archive a request and reports the outcome as a
 * RequestOperationResultEntity. The one-argument overload loads the request's common data and
 * calls the full check with no precomputed user authority. The full check can skip every check
 * through a parameter flag. Otherwise it verifies the flow status, then either checks monitor
 * permission over RPC or derives the user's view authority and runs the operate-right and
 * archiving-setting checks. Those verify commands can refuse only by throwing, and each exception
 * is turned into a result by RequestExceptionUtil.
 */
package com.zalmevel.workflow.core.services.impl;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.right.RequestMonitorPermissionTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestCommonEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestViewParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.mandatoryarchiving.RequestMandatoryArchivingParamEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.core.cmd.flow.LoadRequestCommonDataCmd;
import com.zalmevel.workflow.core.cmd.mandatoryarchiving.VerifyMandatoryArchivingSetCmd;
import com.zalmevel.workflow.core.cmd.mandatoryarchiving.VerifyMonitorMandatoryArchivingRightCmd;
import com.zalmevel.workflow.core.cmd.mandatoryarchiving.VerifyOperateRightCmd;
import com.zalmevel.workflow.core.cmd.mandatoryarchiving.VerifyRequestFlowStatusCmd;
import com.zalmevel.workflow.core.services.RequestAuthenticationService;
import com.zalmevel.workflow.core.services.RequestMandatoryArchivingService;
import com.zalmevel.workflow.core.util.flow.RequestExceptionUtil;
import com.zalmevel.workflow.list.api.rest.right.WflRequestMonitorRest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;

public class RequestMandatoryArchivingServiceImpl extends WeaService implements RequestMandatoryArchivingService {

    private final Logger logger = LoggerFactory.getLogger(RequestMandatoryArchivingServiceImpl.class);

    /**
     * Remote monitor-permission service in the workflow_engine group, used only on the monitor
     * path.
     */
    @RpcReference(group = "workflow_engine")
    WflRequestMonitorRest wflRequestMonitorRest;

    @Override
    public RequestOperationResultEntity verifyMandatoryArchivingRight(RequestMandatoryArchivingParamEntity param) {
        // Passing null userAuth makes the full check compute the user's view authority itself on
        // the non-monitor path.
        RequestCommonEntity requestCommonEntity = commandExecutor.execute(new LoadRequestCommonDataCmd(param.getRequestId(), this.user));
        return this.verifyMandatoryArchivingRight(null, param, requestCommonEntity);
    }

    @Override
    public RequestOperationResultEntity verifyMandatoryArchivingRight(RequestUserAuthorityDataEntity userAuth, RequestMandatoryArchivingParamEntity param, RequestCommonEntity requestCommonEntity) {
        try {
            // 参数指明无需校验权限时直接通过
            if (param.isNotNeedValidateAuthRight()) {
                logger.info("强制归档不需要校验权限");
                return RequestOperationResultEntity.initOperationResult(true);
            }
            // 1.验证流程状态
            commandExecutor.execute(new VerifyRequestFlowStatusCmd(param, requestCommonEntity, this.user));
            boolean isMonitor = param.isMonitor();
            // 2. 验证流程权限
            if (isMonitor) {
                // 需要时校验监控权限
                if (param.isNeedValidateMonitorAuth()) {
                    boolean isMonitorRight = false;
                    try {
                        // Any RPC error is logged and leaves isMonitorRight false, so a failing
                        // remote call denies archiving instead of aborting the check.
                        isMonitorRight = wflRequestMonitorRest.hasMonitorPermission(param.getRequestId(), this.user.getUserId(), RequestMonitorPermissionTypeEnum.FORCE_ARCHIVING);
                    }catch (Exception e){
                        logger.error("RequestMandatoryArchivingServiceImpl调用list接口异常---",e);
                    }
                    if (!isMonitorRight) {
                        return RequestOperationResultEntity.initOperationResult(false);
                    }
                }
                // The monitor path returns this command's result directly and skips the
                // operate-right and archiving-setting checks.
                return commandExecutor.execute(new VerifyMonitorMandatoryArchivingRightCmd(param, requestCommonEntity, this.user));
            } else {
                if (!isMonitor && userAuth == null) {
                    // When the caller supplies no authority, it is computed from a view parameter
                    // built by copying same-named properties from param, with the user's current
                    // node set as the specified node.
                    RequestAuthenticationService authService = (RequestAuthenticationService) ServiceUtil.getService(RequestAuthenticationServiceImpl.class, this.user);
                    RequestViewParamEntity requestViewParamEntity = new RequestViewParamEntity();
                    BeanUtils.copyProperties(param, requestViewParamEntity);
                    requestViewParamEntity.setUserSpecifiedNodeId(param.getUserCurrentNodeId());
                    userAuth = authService.verifyRequestViewAuthority(requestViewParamEntity);
                }
                // 3. 验证流程操作权限
                commandExecutor.execute(new VerifyOperateRightCmd(param, userAuth, requestCommonEntity, this.user));
                // 4. 验证流程是不是设置了强制归档
                commandExecutor.execute(new VerifyMandatoryArchivingSetCmd(param, userAuth, requestCommonEntity, this.user));
            }

        } catch (Exception e) {

            // Exceptions from any step, including the authority lookup, become the returned result
            // instead of propagating.
            return RequestExceptionUtil.getRequestOperationResult(e);
        }
        // Reached only when the non-monitor checks all returned without throwing.
        return RequestOperationResultEntity.initOperationResult(true);
    }
}
