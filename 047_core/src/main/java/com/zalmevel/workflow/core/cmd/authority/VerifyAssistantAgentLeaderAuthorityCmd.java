/*
 * Grants view access to a request when the current user is recorded as leader on one or more of
 * its nodes. The constructor registers a fresh execution log on the shared authority data. execute
 * then queries the leader's node ids: an empty result returns the data untouched, and otherwise
 * the user is marked as a viewing operator and each node may be listed with super-view rights.
 */
package com.zalmevel.workflow.core.cmd.authority;

import com.zalmevel.workflow.common.constant.core.view.RequestViewAuthorityTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.CmdExecuteLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestVerifyAuthorityParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestViewNodeEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.core.dao.flow.operate.OperateExtendDao;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

public class VerifyAssistantAgentLeaderAuthorityCmd extends AbstractCommand<RequestUserAuthorityDataEntity>{
	
	@Autowired
	OperateExtendDao operateExtendDao;
	
	private RequestVerifyAuthorityParamEntity verifyAuthParam;
	private RequestUserAuthorityDataEntity    userAuthorityData;

	public VerifyAssistantAgentLeaderAuthorityCmd(RequestVerifyAuthorityParamEntity verifyAuthParam,RequestUserAuthorityDataEntity userAuthorityData) {
		this.verifyAuthParam   = verifyAuthParam;
		this.userAuthorityData = userAuthorityData;
		this.user              = verifyAuthParam.getCurrentUser();
		this.cmdExecuteLog     = CmdExecuteLogEntity.init(this.getClass().getSimpleName());
		this.userAuthorityData.getVerifyAuthLog().add(cmdExecuteLog);
	}

	@Override
	public RequestUserAuthorityDataEntity execute(CommandContext commandContext) {
		// The lookup uses request id, user id and tenant key together, so the same user id in
		// another tenant matches no nodes.
		List<Long> nodeIds = operateExtendDao.selectNodeIdsByLeader(verifyAuthParam.getRequestId(), user.getUserId(), user.getTenantKey());
		// Returning here leaves canView and authType as earlier commands set them, and no end time
		// is stamped on the log.
		if(CollectionUtils.isEmpty(nodeIds)) {
			return userAuthorityData;
		}
		cmdExecuteLog.addExeCmdMsg("VerifyAssistantAgentLeaderAuthorityCmd:true");
		
		userAuthorityData.setAuthType(RequestViewAuthorityTypeEnum.OPERATOR);
		userAuthorityData.setUser(user);
		userAuthorityData.setCanView(true);
		userAuthorityData.getAuthParamMap(); 
		for (Long nodeId : nodeIds) {
			RequestViewNodeEntity viewNode = new RequestViewNodeEntity();
			viewNode.setNodeId(nodeId);
			viewNode.setAuthType(RequestViewAuthorityTypeEnum.SUPER_VIEW);
			// Nodes are added only when the data already reports the user as a flow operator.
			// Otherwise canView is still true but no node-level rights are added: three leader
			// nodes with isFlowOperator false add zero nodes.
			if(userAuthorityData.isFlowOperator())
			    userAuthorityData.getAllViewRightNodes().add(viewNode);
		}
		cmdExecuteLog.setEnd(DateTimeUtil.getCurrentDate());
		return userAuthorityData;
	}

}
