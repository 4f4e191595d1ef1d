/*
 * Decides whether one request may take part in a batch submit, based on the workflow's
 * batch-submit configuration and the node the user is on. A free node is checked through its
 * parent node, while the original node id is kept for naming the node in messages. The
 * configuration can disable batch submit outright, or limit it to a node list that includes or
 * excludes the node. A passing request gets the result back without a failure status. A failure
 * carries the request name, a localized message, and numbered labelid/failmsg entries in the
 * expand parameters that show which check rejected the request.
 */
package com.zalmevel.workflow.core.cmd.flow.authority;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.pathdef.WfpNodeScopeEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.batchsubmit.WfpBatchSubmitEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.core.util.flow.RequestCommonUtil;
import com.zalmevel.workflow.list.api.rest.titleparse.WflRequestNameHtmlRest;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpLoadPathConfigRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class VerifyBatchSubmitSwitchCmd extends  AbstractCommand<RequestOperationResultEntity>{
	private static Logger logger = LoggerFactory.getLogger(VerifyBatchSubmitSwitchCmd.class);
	private long requestId;
	private long nodeId;
	private long workflowId;
	
	@Autowired
	RequestCommonUtil requestCommonUtil;
	@RpcReference(group = "workflow_engine")
	WfpLoadPathConfigRest loadPathConfigRest;
	@RpcReference(group="workflow_engine")
	WfpNodeRest wfpNodeRest;
	@RpcReference(group = "workflow_engine")
	WflRequestNameHtmlRest wflRequestNameHtmlRest;
	
	public VerifyBatchSubmitSwitchCmd(long requestId,long nodeId,long workflowId,WeaUser user){
		this.requestId = requestId;
		this.nodeId = nodeId;
		this.workflowId = workflowId;
		this.user = user;
	}
	@Override
	public RequestOperationResultEntity execute(CommandContext commandContext) {
		RequestOperationResultEntity resultEntity = new RequestOperationResultEntity();
		// The id as received is recorded before any parent substitution.
		resultEntity.getExpandParam().put("nodeid", nodeId);
		long srcnodeId = nodeId;
		// Overwrites the nodeId field with the parent id, so the scope check below tests the
		// parent; srcnodeId keeps the original for the node-name lookup.
		if(NodeUtil.isFree(nodeId)){
			nodeId = wfpNodeRest.getNodeBaseById(nodeId, user).getParentNodeId();
			resultEntity.getExpandParam().put("parentNodeId", nodeId);
		}
		String failMsg = "";
		try{
			WfpBatchSubmitEntity batchSubmitConfig = loadPathConfigRest.getBatchSubmitConfig(workflowId, user.getUserId());
			logger.info("批量提交开关判断requestid:{},workflowid:{},config:{}",requestId,workflowId,JSONObject.toJSONString(batchSubmitConfig));

			int languageId = user.getLanguageId();
			boolean canBatchSumit;
			resultEntity.getExpandParam().put("userid", user.getUserId());
			resultEntity.getExpandParam().put("languageId", languageId);
			resultEntity.getExpandParam().put("tenantKey", user.getTenantKey());
			// A present but disabled configuration fails at once with label 87082 and the
			// labelid_1/failmsg_1 entries. The request's HTML name is fetched from the list
			// service when the stored one is empty or equal to the plain name, and errors there
			// are only logged.
			if(batchSubmitConfig != null && !BoolTransUtil.toBool(batchSubmitConfig.getEnabled())){//未开启批量提交权限
				resultEntity.setStatus(false);
				RequestBaseInfoEntity baseInfo;
				baseInfo = requestCommonUtil.getRequestByRequestId(requestId, user.getTenantKey());
				String requestName = baseInfo==null?"":baseInfo.getRequestName();
				String requestNameHtml = "";
				String requestTitle = "";
				try {
					requestNameHtml = baseInfo==null?"":("".equals(baseInfo.getRequestNameHtml())||requestName.equals(baseInfo.getRequestNameHtml()))?
					        wflRequestNameHtmlRest.getRequestNameHtml(requestId, workflowId, user.getUserId()):baseInfo.getRequestNameHtml();
					requestTitle = wflRequestNameHtmlRest.delRequestNameHtmlTag(requestNameHtml);
				} catch (Exception e) {
					logger.error("VerifyBatchSubmitSwitchCmd调用list接口异常---",e);
				}
				resultEntity.setRequestName(requestName);
				resultEntity.setRequestNameHtml(requestNameHtml);
				resultEntity.setRequestNameTitle(requestTitle);
				resultEntity.setRequestId(requestId);
				failMsg = SystemEnv.getHtmlLabelName(87082,languageId,user.getTenantKey(),"审批未开启允许批量提交!");
				resultEntity.setResultMessage(failMsg);
				resultEntity.getExpandParam().put("labelid_1", 87082);
				resultEntity.getExpandParam().put("failmsg_1", failMsg);
				return resultEntity;
			}else if(batchSubmitConfig==null){
				return resultEntity;
			}
			//判断当前节点是否在选择范围内
			WfpNodeScopeEnum selectOptions = batchSubmitConfig.getSelectOptions();
			// Wrapping the list in commas lets only whole ids match: for "12,345" the string is
			// ",12,345,", so node 345 matches ",345," while node 34 does not match ",34,".
			String nodes = ","+DataTransUtil.null2String(batchSubmitConfig.getSelectNodes())+",";
			canBatchSumit = true;
			// INCLUDE allows only listed nodes, EXCLUDE refuses listed nodes, and ALL or any other
			// option allows every node.
			switch (selectOptions) {
			case ALL:
				canBatchSumit = true;
				break;
			case INCLUDE:
				canBatchSumit = false;
				if(nodes.contains(","+nodeId+",")){
					canBatchSumit = true;
				}
				break;
			case EXCLUDE:
				canBatchSumit = true;
				if(nodes.contains(","+nodeId+",")){
					canBatchSumit = false;
				}
				break;
			default:
				canBatchSumit = true;
				break;
			}
			if(canBatchSumit){
				return resultEntity;
			}
			WfpNodeBaseEntity nodeBaseEntity = null;
			// Loaded by the original node id, so the message names the node the user is on rather
			// than its parent.
			nodeBaseEntity = wfpNodeRest.getNodeBaseById(srcnodeId,user.getUserId());
			// When the node cannot be loaded, the error message with label 87095 and the node id
			// is used instead of the scope message, marked by labelid_2.
			if(nodeBaseEntity==null){
				failMsg = SystemEnv.getHtmlLabelName(87095,languageId,user.getTenantKey(),"获取节点【{0}】报错！").replaceAll("\\{0\\}",srcnodeId+"");
				resultEntity.getExpandParam().put("labelid_2", 87095);
				resultEntity.getExpandParam().put("failmsg_2", failMsg);
			}
			resultEntity.setStatus(false);
			RequestBaseInfoEntity baseInfo;
			baseInfo = requestCommonUtil.getRequestByRequestId(requestId, user.getTenantKey());
			String requestName = baseInfo==null?"":baseInfo.getRequestName();
			resultEntity.setRequestName(requestName);
			resultEntity.setRequestId(requestId);
			// The scope refusal message with label 87533 and the node name is used only when no
			// node-loading error was recorded, and it is tagged labelid_3.
			if("".equals(failMsg)){
				failMsg = SystemEnv.getHtmlLabelName(87533,languageId,user.getTenantKey(),"当前节点【{0}】,不允许批量提交！")
						.replaceAll("\\{0\\}", nodeBaseEntity==null?"":nodeBaseEntity.getNodeName());
				resultEntity.getExpandParam().put("labelid_3", 87533);
				resultEntity.getExpandParam().put("failmsg_3", failMsg);
			}
			resultEntity.setResultMessage(failMsg);
		}catch(Exception e){
			logger.error("err",e);
			resultEntity.setStatus(false);
		}
		return resultEntity;
	}
	

}
