package com.zalmevel.workflow.core.cmd.turntodo;

import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowStatusEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.core.flow.RequestCommonEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeMenuEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;

public class JudgeTurnTodoBtnRightCmd extends AbstractCommand<Boolean> {

	WfpNodeMenuEntity nodeMenu;

	RequestUserAuthorityDataEntity userAuth;

	RequestCommonEntity requestCommonEntity;

	public JudgeTurnTodoBtnRightCmd(WfpNodeMenuEntity nodeMenu, RequestUserAuthorityDataEntity userAuth,
			RequestCommonEntity requestCommonEntity) {
		this.nodeMenu = nodeMenu;
		this.userAuth = userAuth;
		this.requestCommonEntity = requestCommonEntity;
	}

	@Override
	public Boolean execute(CommandContext cc) {

		// Each check returns early, so later inputs are never read once an earlier check rejects;
		// for example, a processing user gets false before the current node or the request base
		// info is touched.
		if (userAuth.isProcessing()) {
			return false;
		}
		if (userAuth.getUserCurrentNode().getNodeType() == WfpNodeType.LOOK_UP) {
			return false;
		}
		OperateRemarkEnum isRemark = userAuth.getIsRemark();

		RequestFlowStatusEnum flowStatus = requestCommonEntity.getRequestBaseInfo().getFlowStatus();
		if (RequestFlowStatusEnum.isArchive(flowStatus)) {
			return false;
		}
		if (isRemark != OperateRemarkEnum.NODE_OPERATOR_AGENT && isRemark != OperateRemarkEnum.NODE_OPERATOR) {
			return false;
		}
		return true;
	}

}
