/*
 * Grants view access through an efficiency report. When the extra parameters carry a positive
 * report type id, a remote report service decides whether the current user may see this request
 * under that report. On success the data is marked viewable with the EFF_REPORT auth type and the
 * report id recorded; otherwise it is returned unchanged.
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
import com.zalmevel.workflow.report.api.rest.reportstat.WfrRequestEffReportRest;

public class VerifyEffReportViewRequestAuthorityCmd extends AbstractCommand<RequestUserAuthorityDataEntity> {

	private RequestVerifyAuthorityParamEntity verifyAuthParam;
	private RequestUserAuthorityDataEntity    userAuthorityData;
	@RpcReference(group = "workflow_engine")
	WfrRequestEffReportRest wfrRequestEffReportRest;

	public VerifyEffReportViewRequestAuthorityCmd(RequestVerifyAuthorityParamEntity verifyAuthParam, RequestUserAuthorityDataEntity userAuthorityData){
		this.verifyAuthParam   = verifyAuthParam;
		this.userAuthorityData = userAuthorityData;
		this.user = verifyAuthParam.getCurrentUser();
        this.cmdExecuteLog     = CmdExecuteLogEntity.init(VerifyEffReportViewRequestAuthorityCmd.class.getSimpleName());
        this.userAuthorityData.getVerifyAuthLog().add(cmdExecuteLog);
	}
	

	@Override
	public RequestUserAuthorityDataEntity execute(CommandContext commandContext) {
		// The next check treats a zero or negative id as absent, so no remote call is made for it.
		int reportTypeId = DataTransUtil.getIntValue(verifyAuthParam.getOtherParam().get("reportTypeId"));
		if (reportTypeId <= 0) {
			return userAuthorityData;
		}
		boolean canView = wfrRequestEffReportRest.checkReportWorkflowDisplayPermByUser(user, reportTypeId, verifyAuthParam.getRequestId());
		// A false answer does not clear canView, so access granted by an earlier command is kept;
		// this command can only add access, never remove it.
		if (canView) {
			userAuthorityData.setCanView(canView);
			userAuthorityData.setAuthType(RequestViewAuthorityTypeEnum.EFF_REPORT);
			userAuthorityData.getAuthParamMap().put("reportTypeId",String.valueOf(reportTypeId));
		}
		return userAuthorityData;
	}


}
