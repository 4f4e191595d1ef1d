/*
 * Decides whether the button for submitting back to the rejecting node is shown. It returns false
 * while the request is processing, for users who are not operators with submit right, when there
 * is no current operate, or on a LOOK_UP node. Otherwise it hands the decision to
 * requestRejectUtil, passing the request id, the current node id and the user.
 */
package com.zalmevel.workflow.core.cmd.flow.rightmenu;

import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.core.view.RequestViewAuthorityTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMenuType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestCommonEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.util.flow.RequestRejectUtil;

import org.springframework.beans.factory.annotation.Autowired;

public class JudgeSubmitToRejectNodeCmd extends AbstractCommand<Boolean> {

	private RequestUserAuthorityDataEntity userAuth;
	private WfpMenuType menuType;
	private RequestCommonEntity requestCommonEntity;

	@Autowired
	RequestRejectUtil requestRejectUtil;

	public JudgeSubmitToRejectNodeCmd(RequestUserAuthorityDataEntity userAuth, WfpMenuType menuType, RequestCommonEntity requestCommonEntity) {
		this.userAuth = userAuth;
		// user is the inherited field filled from userAuth, so a null userAuth throws here.
		this.user = userAuth.getUser();
		this.menuType = menuType;
		this.requestCommonEntity = requestCommonEntity;
	}

	@Override
	public Boolean execute(CommandContext commandContext) {
		RequestViewAuthorityTypeEnum authType = userAuth.getAuthType();
		// Processing hides this button outright; unlike the submit button, no menu type gets past
		// this check.
		if ( userAuth.isProcessing()) {
			return false;
		}
		if (authType == RequestViewAuthorityTypeEnum.OPERATOR && OperateRemarkEnum.isSubmitRight(userAuth.getIsRemark())) {
			OperateEntity currentOperate = userAuth.getCurrentOperate();
			// Without a current operate the check stops here, before the current node is read.
			if(currentOperate == null){
				return false;
			}
			//当前节点为传阅节点，直接return false
			if(userAuth.getUserCurrentNode().getNodeType()==WfpNodeType.LOOK_UP){
				return false;
			}
			// The answer depends only on the request, the current node and the user, as judged by
			// requestRejectUtil.
			return requestRejectUtil.isRejectSubmitByStep(userAuth.getRequestId(), userAuth.getUserCurrentNode().getId(), user);
		}

		return false;
	}

}
