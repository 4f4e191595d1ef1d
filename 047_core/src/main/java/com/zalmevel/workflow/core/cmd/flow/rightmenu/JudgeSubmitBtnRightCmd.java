/*
 * Decides whether a submit-type button (add step, verify, submit, agree, save data) is shown for
 * the current user on a request. execute first refuses some cases outright: while processing, only
 * SAVE_DATA goes on, and a LOOK_UP current node refuses every menu. It then splits on whether the
 * user is an operator whose remark carries submit right. Such operators get a check for each menu,
 * based on the current node type or on helper utilities. Every other user can reach true only for
 * SAVE_DATA, through the read-only, co-operator, monitor-edit or editable-form checks, taken in
 * that order.
 */
package com.zalmevel.workflow.core.cmd.flow.rightmenu;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.common.DataSrcEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.core.view.RequestViewAuthorityTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMenuType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.core.flow.RequestCommonEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestViewParamEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.core.util.flow.CoOperateUtil;
import com.zalmevel.workflow.core.util.flow.RequestCommonUtil;
import com.zalmevel.workflow.core.util.flow.RequestConsulUtil;
import com.zalmevel.workflow.list.api.rest.right.WflRequestMonitorRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeLinkRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 判断提交按钮权限
 */
public class JudgeSubmitBtnRightCmd extends AbstractCommand<Boolean> {

	private RequestUserAuthorityDataEntity userAuth;
	private WfpMenuType menuType;
	private RequestCommonEntity requestCommonEntity;
	@Autowired
	RequestCommonUtil commonUtil;
	@Autowired
	RequestConsulUtil requestConsulUtil;
	@Autowired
	CoOperateUtil coOperateUtil;
	@RpcReference(group = "workflow_engine")
	private WfpNodeLinkRest wfpNodeLinkRest;
	@RpcReference(group = "workflow_engine")
	private WfpNodeRest wfpNodeRest;
	@RpcReference(group = "workflow_engine")
	private WflRequestMonitorRest wflRequestMonitorRest;
	private RequestViewParamEntity requestViewParam;


	public JudgeSubmitBtnRightCmd(RequestUserAuthorityDataEntity userAuth, WfpMenuType menuType, RequestCommonEntity requestCommonEntity, RequestViewParamEntity requestViewParam){
		this.userAuth = userAuth;
		// user is the inherited field filled from userAuth; the later helper calls pass it along.
		this.user = userAuth.getUser();
		this.menuType = menuType;
		this.requestCommonEntity = requestCommonEntity;
		this.requestViewParam = requestViewParam;
	}



	@Override
	public Boolean execute(CommandContext commandContext) {
		RequestViewAuthorityTypeEnum authType = userAuth.getAuthType();

		//流程处理时，编辑表单，只允许SAVE_DATA权限
		if (userAuth.isProcessing() && menuType != WfpMenuType.SAVE_DATA) {
			return false;
		}
		// A LOOK_UP node returns false before any menu type is looked at, so SAVE_DATA is refused
		// there too.
		if(userAuth.getUserCurrentNode().getNodeType()==WfpNodeType.LOOK_UP){//当前节点为传阅节点，直接return false
			return false;
		}

		//页面显示顺序按钮显示的条件
		if (authType == RequestViewAuthorityTypeEnum.OPERATOR && OperateRemarkEnum.isSubmitRight(userAuth.getIsRemark())) {
			WfpNodeType nodeType = userAuth.getUserCurrentNode().getNodeType();
			switch (menuType) {
				case ADD_STEP:
					DataSrcEnum dataSrc = requestCommonEntity.getRequestBaseInfo().getDataSrc();
					// Whether a step may be added depends on the workflow, the user, the request's
					// data source and the request id, all checked by commonUtil.
					return commonUtil.isAllowAddNode(this.requestCommonEntity.getWorkflowId(), userAuth.getUser(), dataSrc, requestCommonEntity.getRequestId());
				case VERIFY:// 验证
				case SUBMIT:
					// VERIFY shares SUBMIT's rule: on a START node this returns true, and on an
					// APPROVE node it returns false.
					return nodeType == WfpNodeType.COMMIT || nodeType == WfpNodeType.VOTE || nodeType == WfpNodeType.START;
				case AGREE://同意
					// VOTE appears in both lists, so a VOTE node shows SUBMIT, VERIFY and AGREE
					// together.
					return nodeType == WfpNodeType.APPROVE || nodeType == WfpNodeType.VOTE;
				case SAVE_DATA:
					// 协作只有协作人可以修改数据
					if (OperateRemarkEnum.isCoOperator(userAuth.getIsRemark())) {
						// A co-operator may save only when coOperateUtil allows changes to the
						// current operate; any other operator may always save.
						return coOperateUtil.isCanModify(userAuth.getCurrentOperate(), user);
					}
					return true;
			}
			// Menu types not listed in the switch are allowed for operators with submit right.
			return true;
		} else {
			//不是操作者 只有保存权限
			if(menuType == WfpMenuType.SAVE_DATA && !requestConsulUtil.isReadOnly(userAuth.getIsRemark(),userAuth.getRequestId(),userAuth.getWorkflowId(),userAuth.getUserCurrentNode().getId(),user)){
				return true;
			}else{
				// A read-only co-operator's answer is returned as it is, so when coOperateUtil
				// says no, the monitor and editable-form checks below never run.
				if (menuType == WfpMenuType.SAVE_DATA && OperateRemarkEnum.isCoOperator(userAuth.getIsRemark())) {
					return coOperateUtil.isCanModify(userAuth.getCurrentOperate(), user);
				}
			}
		}
		//不是操作者，但是是监控者且监控了可编辑，显示保存按钮
		if(menuType == WfpMenuType.SAVE_DATA && (userAuth.getAuthType()==RequestViewAuthorityTypeEnum.MONITOR)
				&& requestViewParam != null && BoolTransUtil.toBool(requestViewParam.getEditFormData())
				&& userAuth.getUserCurrentNode() != null && userAuth.getUserCurrentNode().getNodeType() != WfpNodeType.END) {
			boolean monitorRight = wflRequestMonitorRest.hasRequestMonitorEditFormDataPermission(userAuth.getRequestId(), user.getUserId());
			return monitorRight;
		}

		//前端表单可修改，显示保存按钮
		if (menuType == WfpMenuType.SAVE_DATA && userAuth.isCanEditForm() ) {
			return true;
		}

		return false;
	}

}
