/*
 * Checks whether the current user must sign by hand or electronically before one request in a
 * batch submit can proceed, and builds a failure result when no signature was given. The node's
 * sign configuration is either passed in or loaded from the path-definition service. When the
 * current node is a free node, its parent node's configuration is loaded instead. The user's
 * operator role and node type pick a sign-display view code, which is matched against the
 * configuration's comma-separated list of sign operation types. A failure carries the request's
 * name, HTML name and tag-stripped title so the batch caller can show which request was rejected.
 */
package com.zalmevel.workflow.core.cmd.flow.authority;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.mc.util.StringUtils;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.constant.pathdef.signshow.WfpSignShowViewTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.WfBaseParamEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.sign.WfpNodeSignConfigEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.core.util.flow.RequestCommonUtil;
import com.zalmevel.workflow.list.api.rest.titleparse.WflRequestNameHtmlRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpLoadNodeConfigRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class VerifyBatchSubmitSignCmd extends AbstractCommand<RequestOperationResultEntity> {
	
	private Logger logger = LoggerFactory.getLogger(this.getClass());
	private long requestId;
	/**
	 * Equals -1 when the user supplied no handwritten or electronic signature; only that value can
	 * trigger a failure in execute.
	 */
	private long handWrittenSign;
	private WeaUser user;
	RequestUserAuthorityDataEntity authData;
	/**
	 * Optional sign configuration; when null, execute loads it and stores it here, so later runs
	 * on the same instance reuse the loaded value.
	 */
	private WfpNodeSignConfigEntity wfpNodeSignConfigEntity;
	@Autowired
	RequestCommonUtil requestCommonUtil;
	@RpcReference(group = "workflow_engine")
	WfpLoadNodeConfigRest loadNodeConfigRest;
	@RpcReference(group = "workflow_engine")
	WflRequestNameHtmlRest wflRequestNameHtmlRest;
	@RpcReference(group="workflow_engine")
	WfpNodeRest wfpNodeRest;
	
	public VerifyBatchSubmitSignCmd(long requestId,RequestUserAuthorityDataEntity authData,WeaUser user,long handWrittenSign){
		this.requestId = requestId;
		this.user = user;
		this.handWrittenSign = handWrittenSign;
		this.authData = authData;
	}
	
	/**
	 * Lets the caller pass an already loaded sign configuration, which skips the remote load in
	 * execute.
	 */
	public VerifyBatchSubmitSignCmd(WfpNodeSignConfigEntity wfpNodeSignConfigEntity, long requestId, RequestUserAuthorityDataEntity authData, WeaUser user, long handWrittenSign){
		this.requestId = requestId;
		this.user = user;
		this.handWrittenSign = handWrittenSign;
		this.authData = authData;
		this.wfpNodeSignConfigEntity = wfpNodeSignConfigEntity;
	}

	

	@Override
	public RequestOperationResultEntity execute(CommandContext commandContext) {
		
		RequestOperationResultEntity resultEntity = new RequestOperationResultEntity();
		try{		
			//当前节点
			long currentNodeId = authData.getUserCurrentNodeId();
			long workflowId = authData.getWorkflowId();
			if(wfpNodeSignConfigEntity == null){
				WfBaseParamEntity wfBaseParamEntity = new WfBaseParamEntity(workflowId, currentNodeId, requestId);
				// 如果是分支节点，需要读取上一个节点的签字意见显示配置
				if (NodeUtil.isFree(currentNodeId)) {
					WfpNodeEntity freeCurrentNode = wfpNodeRest.buildNodeBaseEntity(wfBaseParamEntity, user);
					long parentNodeId = freeCurrentNode.getBaseInfo().getParentNodeId();
					wfBaseParamEntity.setNodeId(parentNodeId);
				}
				wfpNodeSignConfigEntity = loadNodeConfigRest.getNodeSignConfig(wfBaseParamEntity, user.getUserId());
			}

			//-1 未签批
			boolean mustSignature = BoolTransUtil.toBool(wfpNodeSignConfigEntity.getMustSignature());
			//操作人类型
			OperateRemarkEnum isRemark = authData.getIsRemark();
			WfpNodeType nodeType = authData.getUserCurrentNode().getNodeType();
			// 批量操作类型
			Integer operateType = 0;
			if (OperateRemarkEnum.NODE_OPERATOR == isRemark) {
				// 流程正常流转主办人
				if (nodeType.equals(WfpNodeType.APPROVE)) {
					operateType = WfpSignShowViewTypeEnum.VIEW_TYPE_APPROVE.getCode();
				}
				if (nodeType.equals(WfpNodeType.COMMIT)) {
					operateType = WfpSignShowViewTypeEnum.VIEW_TYPE_REALIZE.getCode();
				}
			}
			// Each annotation or consultation role maps to its own view code, and each agent
			// variant shares the code of the role it acts for.
			if (OperateRemarkEnum.isAnnotatedRight(isRemark) || OperateRemarkEnum.isConsulReceiverRemark(isRemark)) {
				// 抄送主办人
				if(OperateRemarkEnum.CC_OPERATOR == isRemark || OperateRemarkEnum.CC_OPERATOR_AGENT == isRemark) {
					operateType = WfpSignShowViewTypeEnum.VIEW_TYPE_RPOSTIL.getCode();
				}
				// 转发主办人
				if(OperateRemarkEnum.FORWARD_OPERATOR == isRemark || OperateRemarkEnum.FORWARD_OPERATOR_AGENT == isRemark) {
					operateType = WfpSignShowViewTypeEnum.VIEW_TYPE_POSTIL.getCode();
				}
				// 征求意见主办人
				if(OperateRemarkEnum.CONSULT_RECEIVE_OPERATOR == isRemark || OperateRemarkEnum.CONSULT_RECEIVE_OPERATOR_AGENT == isRemark) {
					operateType = WfpSignShowViewTypeEnum.VIEW_TYPE_TPOSTIL.getCode();
				}
				// 传阅主办人
				if(OperateRemarkEnum.CIRCULATE_OPERATOR == isRemark || OperateRemarkEnum.CIRCULATE_OPERATOR_AGENT == isRemark) {
					operateType = WfpSignShowViewTypeEnum.CHUANYUE_REC.getCode();
				}
				// 节点操作人
				if(OperateRemarkEnum.NODE_OPERATOR == isRemark || OperateRemarkEnum.NODE_OPERATOR_AGENT == isRemark) {
					operateType = WfpSignShowViewTypeEnum.VIEW_TYPE_REALIZE.getCode();
				}
			}

			// 批量操作类型
			String signOperateType = wfpNodeSignConfigEntity.getSignOperateType();
			// Starts empty so an absent or empty configuration value matches no operation type.
			List<String> operateTypes = new ArrayList<>();
			if(StringUtils.isNotEmpty(signOperateType)) {
				// Entries are compared as split, without trimming: with "1,3" and an operateType
				// of 3, the list ["1","3"] contains "3" and a signature becomes required.
				operateTypes = Arrays.asList(signOperateType.split(","));
			}

			// A signature is demanded either because the node always requires one or because this
			// role's view code is listed; a user who already signed (any value other than -1)
			// passes, and the result is returned untouched.
			if(handWrittenSign == -1 && (mustSignature || operateTypes.contains(operateType.toString()))) {
				RequestBaseInfoEntity baseInfo;
				resultEntity.setStatus(false);
				baseInfo = requestCommonUtil.getRequestByRequestId(requestId, user.getTenantKey());
				final String requestName = baseInfo==null?"":baseInfo.getRequestName();
				String requestNameHtml = "";
				String requestTitle = "";
				try {
					// With no base record the HTML name stays empty; when the stored HTML name is
					// empty or identical to the plain name, a rendered version is fetched from the
					// list service instead of using the stored one.
					requestNameHtml = baseInfo==null?"":("".equals(baseInfo.getRequestNameHtml())||requestName.equals(baseInfo.getRequestNameHtml()))?
					        wflRequestNameHtmlRest.getRequestNameHtml(requestId, workflowId, user.getUserId()):baseInfo.getRequestNameHtml();
					requestTitle = wflRequestNameHtmlRest.delRequestNameHtmlTag(requestNameHtml);
				} catch (Exception e) {
					logger.error("VerifyBatchSubmitSignCmd调用list接口异常---",e);
				}
				resultEntity.setRequestName(requestName);
				resultEntity.setRequestNameHtml(requestNameHtml);
				resultEntity.setRequestNameTitle(requestTitle);
				resultEntity.setRequestId(requestId);
				// Label 174362 is resolved in the user's language for the tenant, with the given
				// Chinese text as fallback; the same id is stored as labelId for the client.
				resultEntity.setResultMessage(SystemEnv.getHtmlLabelName(174362L, I18nLanguageUtil.getLangId(user.getUserId()),user.getTenantKey(),"当前操作必须使用手写签批或者电子签名!"));
				resultEntity.setLabelId(174362);
			}
		}catch(Exception e){
			logger.error("err",e);
		}
		
		return resultEntity;
	}

}
