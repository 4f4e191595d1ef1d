/*
 * Grants request view access through a custom report that the user can see. The customReportId
 * entry of the other-param map in the verify parameters selects the report, and an id of zero or
 * below returns the shared data untouched. For a positive id the custom report service decides for
 * this user and request. The id and the decision are written into the execute-log data, and a
 * grant sets the report authority type and stores the id in the auth param map.
 */
package com.zalmevel.workflow.core.cmd.authority;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.view.RequestViewAuthorityTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.CmdExecuteLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestVerifyAuthorityParamEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.report.api.rest.reportstat.WfrCustomReportRest;

/**
 * @Description 验证自定义报表查看流程权限
 */

public class VerifyReportViewRequestAuthorityCmd extends
        AbstractCommand<RequestUserAuthorityDataEntity> {

    private RequestVerifyAuthorityParamEntity verifyAuthParam;
    private RequestUserAuthorityDataEntity userAuthorityData;
    @RpcReference(group = "workflow_engine")
    WfrCustomReportRest wfrCustomReportRest;

    public VerifyReportViewRequestAuthorityCmd(RequestVerifyAuthorityParamEntity verifyAuthParam,
            RequestUserAuthorityDataEntity userAuthorityData) {
        this.verifyAuthParam = verifyAuthParam;
        this.userAuthorityData = userAuthorityData;
        this.user = verifyAuthParam.getCurrentUser();

        // The execute-log entry is built under the class name given here and is added to the
        // shared log list as soon as the command is constructed.
        this.cmdExecuteLog = CmdExecuteLogEntity
            .init(VerifyEffReportViewRequestAuthorityCmd.class.getSimpleName());
        this.userAuthorityData.getVerifyAuthLog().add(cmdExecuteLog);
    }

    @Override
    public RequestUserAuthorityDataEntity execute(CommandContext commandContext) {
        long customReportId = DataTransUtil
            .getLongValue(this.verifyAuthParam.getOtherParam().get("customReportId"));

        if (customReportId <= 0) {
            return this.userAuthorityData;
        }

        boolean canView = wfrCustomReportRest.checkCustomReportViewRequestPermByUser(this.user,
            customReportId, verifyAuthParam.getRequestId());

        this.cmdExecuteLog.getExeCmdData().put("customReportId", customReportId);
        this.cmdExecuteLog.getExeCmdData().put("canView", canView);

        // Only a grant writes to the shared data. For example, with report 12 and canView false,
        // only the log data holds the outcome, and an earlier grant survives.
        if (canView) {
            userAuthorityData.setCanView(canView);
            userAuthorityData.setAuthType(RequestViewAuthorityTypeEnum.REPORT);
            userAuthorityData.getAuthParamMap().put("customReportId", String.valueOf(customReportId));
        }

        return this.userAuthorityData;
    }

}
