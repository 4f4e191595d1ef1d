/*
 * Asks the remote mainline service whether the current user can view a workflow request through a
 * project link, and records the outcome on a shared authority data object. The constructor takes
 * the user from the verify parameters and appends a new execute-log entry to that object's log
 * list, so the entry exists before execute runs. execute makes one remote call. On a positive
 * result it marks the request viewable with the other-module authority type; otherwise it returns
 * the shared object as it came in.
 */
package com.zalmevel.workflow.core.cmd.authority;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.project.service.RemoteMainlineService;
import com.zalmevel.teams.domain.EntityType;
import com.zalmevel.workflow.common.constant.core.view.RequestViewAuthorityTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.CmdExecuteLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestVerifyAuthorityParamEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VerifyOtherMoudleOpenRequestAuthorityCmd extends
        AbstractCommand<RequestUserAuthorityDataEntity> {
    private Logger logger = LoggerFactory.getLogger(getClass());

    private RequestVerifyAuthorityParamEntity verifyAuthParam;
    private RequestUserAuthorityDataEntity userAuthorityData;
    @RpcReference
    private RemoteMainlineService remoteMainlineService;

    public VerifyOtherMoudleOpenRequestAuthorityCmd(
            RequestVerifyAuthorityParamEntity verifyAuthParam,
            RequestUserAuthorityDataEntity userAuthorityData) {
        this.verifyAuthParam = verifyAuthParam;
        this.userAuthorityData = userAuthorityData;
        this.user = verifyAuthParam.getCurrentUser();

        this.cmdExecuteLog = CmdExecuteLogEntity.init(this.getClass().getSimpleName());
        this.userAuthorityData.getVerifyAuthLog().add(cmdExecuteLog);
    }

    @Override
    public RequestUserAuthorityDataEntity execute(CommandContext commandContext) {

        long requestId = this.verifyAuthParam.getRequestId();
        // The remote answer is an int, and only values above zero count as a grant.
        int result = remoteMainlineService.linkMainlinePermission(requestId,
            this.user.getUserId(), this.user.getTenantKey(), EntityType.workflow);
        // The message is added before the result is checked, so the execute log records a refusal
        // as well as a grant.
        this.cmdExecuteLog.addExeCmdMsg("验证权限 RemoteMainlineService(项目关联流程权限)"
            + "requestid:" + requestId + "  userid:" + this.user.getUserId() + "  tenantKey:"
            + this.user.getTenantKey() + "  result:" + result);

        logger.info("验证权限 RemoteMainlineService(项目关联流程权限)" + "requestid:" + requestId + "  userid:"
            + this.user.getUserId() + "  tenantKey:" + this.user.getTenantKey() + "  result:"
            + result);

        // For a result of 0 or -1 nothing on the shared object changes, so a view right granted by
        // an earlier check stays in place.
        if (result <= 0)
            return this.userAuthorityData;

        userAuthorityData.setCanView(true);
        userAuthorityData.setAuthType(RequestViewAuthorityTypeEnum.OTHER_MODULE);
        userAuthorityData.setUser(this.user);

        this.cmdExecuteLog.setEnd(DateTimeUtil.getCurrentDate());

        return this.userAuthorityData;
    }

}
