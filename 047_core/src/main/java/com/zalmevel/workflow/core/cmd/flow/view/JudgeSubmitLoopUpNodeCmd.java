/*
 * Decides whether the request should be submitted directly because the user stands at a look-up
 * node. It returns a parameter entity carrying the request id, the current node id and the submit
 * source, or null when any check fails. The checks run in order: the user can view and is a flow
 * operator, the current node is of type LOOK_UP, and the user's remark grants submit right.
 */
package com.zalmevel.workflow.core.cmd.flow.view;

import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.util.flow.RequestAuthUtil;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 判断当前是否在查阅节点，如果为查阅节点 执行直接提交
 */
public class JudgeSubmitLoopUpNodeCmd extends AbstractCommand<RequestParamDataEntity> {

	/**
	 * verifyRequest resolves the user's view rights, operator status, current node and remark for
	 * the request.
	 */
	@Autowired
	RequestAuthUtil authUtil;

	public JudgeSubmitLoopUpNodeCmd(Map<String, Object> params, WeaUser user) {
		this.params = params;
		this.user = user;
	}

	@Override
	public RequestParamDataEntity execute(CommandContext commandContext) {
		long requestId = DataTransUtil.getLongValue(params.get("requestId"));
		RequestUserAuthorityDataEntity authData = authUtil.verifyRequest(requestId, user);
		// Failing either check returns null before the current node is read.
		if (!authData.isCanView() || !authData.isFlowOperator()) {
			return null;
		}
		WfpNodeEntity userCurrentNode = authData.getUserCurrentNode();
		if (userCurrentNode.getNodeType() != WfpNodeType.LOOK_UP) {
			return null;
		}
		if (!OperateRemarkEnum.isSubmitRight(authData.getIsRemark())) {
			return null;
		}
		// The node id is taken from the node found by the authority check.
		long userCurrentNodeId = userCurrentNode.getId();
		RequestParamDataEntity paramData = new RequestParamDataEntity();
		paramData.setRequestId(requestId);
		paramData.setUserCurrentNodeId(userCurrentNodeId);
		// The source is taken from the SUBMIT operate type, so callers treat these parameters as
		// an ordinary submission.
		paramData.setSrc(RequestOperateTypeEnum.SUBMIT.getSrc());
		return paramData;
	}

}
