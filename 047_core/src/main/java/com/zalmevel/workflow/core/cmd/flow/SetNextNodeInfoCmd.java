/*
 * Appends the computed next-node entries to the request's runtime data and sets the link tip shown
 * to the user. execute returns runtimeData unchanged when flow cannot continue, when merge-node
 * flow is explicitly false, or for intervention operations and actions. A select-next-flow type
 * only sets the tip. Otherwise execute merges nextNodeInfoList into runtimeData's list, throws
 * CAL_NODE_NOT_FOUND_ERROR if that list is still empty, sets the tip and stamps the flow log's end
 * date.
 */
package com.zalmevel.workflow.core.cmd.flow;

import com.zalmevel.workflow.common.constant.core.flow.RequestFlowExceptionTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.TriggerSourceEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMenuActionType;
import com.zalmevel.workflow.common.entity.core.flow.RequestNextNodeInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.link.WfpNodeLinkEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.core.cmd.RequestFlowCommonCommand;
import com.zalmevel.workflow.core.exception.RequestFlowException;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 流转信息设置
 *
 */
public class SetNextNodeInfoCmd extends RequestFlowCommonCommand<RequestRuntimeDataEntity> {
	private List<RequestNextNodeInfoEntity> nextNodeInfoList;

	public SetNextNodeInfoCmd(RequestRuntimeDataEntity runtimeData,  List<RequestNextNodeInfoEntity> nextNodeInfoList) {
		super(runtimeData);

		this.nextNodeInfoList = nextNodeInfoList;
	}

	@Override
	public RequestRuntimeDataEntity execute(CommandContext commandContext) {
		//当前节点不能继续流转
		if(!runtimeData.isCanFlowToNextNode()){
			return runtimeData;
		}

		Boolean canFlowToMergeNode = runtimeData.getCanFlowToMergeNode();
		// A null merge flag does not block flow; only an explicit false stops it here.
		if(runtimeData.isCanFlowToNextNode() && canFlowToMergeNode != null && !canFlowToMergeNode){
			return runtimeData;
		}
		if(runtimeData.getOperateType()== RequestOperateTypeEnum.INTERVENTION){
			return runtimeData;
		}

		if(runtimeData.getCustomActionType()== WfpMenuActionType.INTERVENTION){
			return runtimeData;
		}

		if(runtimeData.getFlowType() == RequestFlowTypeEnum.SELECT_NEXT_FLOW){
			setNodeLinkTip();
			return runtimeData;
		}

		if(nextNodeInfoList != null && nextNodeInfoList.size() > 0) {
			// The entries are added to those already in runtimeData, so a null or empty list here
			// can still pass the emptiness check below.
			runtimeData.getNextNodeInfo().addAll(nextNodeInfoList);
		}

		if(runtimeData.getNextNodeInfo().size() == 0){
			throw new RequestFlowException(RequestFlowExceptionTypeEnum.CAL_NODE_NOT_FOUND_ERROR);
		}
		setNodeLinkTip();

		// flowLog comes from RequestFlowCommonCommand; its end date is set only on this full path
		// and never on the early returns.
		flowLog.setEndDate(DateTimeUtil.getCurrentDate());
		return runtimeData;
	}

	/**
	 * 设置节点连线提示信息
	 */
	private void setNodeLinkTip(){
		RequestParamDataEntity requestParamData = runtimeData.getRequestParamData();
		// Tips are suppressed for second submits, batch operations, approval types, interface
		// calls, async runs and API triggers.
		if(requestParamData.isSeconedSubmit()){
			return;
		}

		if(requestParamData.isBathOperate()){
			return;
		}
		// 提交审核和审核通过 不需要展示连线的提示
		if(requestParamData.getApproveType()!=null){
			return;
		}
		//通过接口操作，不进行显示提示信息
		if(user.getUserId()==0){
			return;
		}
		if(requestParamData.isAsync()){
			return;
		}
		TriggerSourceEnum triggerSource = requestParamData.getTriggerSource();
		if(triggerSource == null){
			triggerSource = TriggerSourceEnum.NORMAL;
		}
		// Creation skips the tip unless the trigger is NORMAL; a null trigger source counts as
		// NORMAL.
		if(requestParamData.isCreate() && triggerSource != TriggerSourceEnum.NORMAL){
			return;
		}
		if(requestParamData.getApiTriggerSource() != null){
			return;
		}
		if(nextNodeInfoList == null){
			return;
		}

		// Only the passed-in list is scanned. Each link with a non-blank tip overwrites the
		// previous one, so the last such link in list order wins, and its untrimmed text is
		// stored.
		for (RequestNextNodeInfoEntity nextNodeInfo : nextNodeInfoList) {
			WfpNodeLinkEntity wfpNodeLink = nextNodeInfo.getNodeLink();
			if(wfpNodeLink==null){
				continue;
			}
			String linkTip =  DataTransUtil.null2String(wfpNodeLink.getTipsInfo()).trim();
			if(StringUtils.isEmpty(linkTip)){
				continue;
			}
			runtimeData.getCalFlowInfoGlobalEntity().setNodeLinkTips(wfpNodeLink.getTipsInfo());
		}
	}

}
