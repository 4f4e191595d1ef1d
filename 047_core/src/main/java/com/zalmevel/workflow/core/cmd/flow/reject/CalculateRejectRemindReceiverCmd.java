/*
 * Works out which users receive a reject reminder and stores them as a set in the runtime data;
 * only the reject operation does this. It loads the reject config, from FilteRejectReminderUtli
 * for free nodes and otherwise through WfpNodeRejectRest, and picks node ids from the remind mode.
 * It then loads the operate records from all rounds of those nodes and can keep only approvers.
 * Next-node operators and the acting user are removed. The finally block sets the log end date on
 * every exit, early returns included.
 */
package com.zalmevel.workflow.core.cmd.flow.reject;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestNextNodeInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeRejectEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.core.cmd.RequestFlowCommonCommand;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.util.flow.FilteRejectReminderUtli;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRejectRest;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

public class CalculateRejectRemindReceiverCmd  extends RequestFlowCommonCommand<RequestRuntimeDataEntity> {

	private List<RequestNextNodeInfoEntity> nextNodeInfoList;
	@Autowired
	OperateDao operateDao;
	@Autowired
	FilteRejectReminderUtli filteRejectReminderUtli;

	@RpcReference(group = "workflow_engine")
	WfpNodeRejectRest wfpNodeRejectRest;

	public CalculateRejectRemindReceiverCmd(RequestRuntimeDataEntity runtimeData,List<RequestNextNodeInfoEntity> nextNodeInfoList) {
		super(runtimeData);
		this.nextNodeInfoList = nextNodeInfoList;
	}

	@Override
	public RequestRuntimeDataEntity execute(CommandContext commandContext) {
		try {
			boolean isFreeNodeSelectReminder = false;
			String src = this.runtimeData.getRequestParamData().getSrc();
			WfpNodeRejectEntity nodeRejectInfo = null;
			// Sources other than reject return the runtime data untouched.
			if (RequestOperateTypeEnum.REJECT.getSrc().equals(src)) {
				// 获取节点默认退回设置
				// 获取被退回节点退回提醒配置
				
				if (NodeUtil.isFree(this.runtimeData.getUserCurrentNode().getId())) {
					nodeRejectInfo = filteRejectReminderUtli.getFreeRejectConfig(runtimeData.getWorkflowId(),runtimeData.getRequestId(), runtimeData.getUserCurrentNode(),user);
					// Front-end selection applies only when both the reject-remind and
					// change-remind-node values are 1; a null config would throw here.
					isFreeNodeSelectReminder = 1 == nodeRejectInfo.getRejectRemind()&&1==nodeRejectInfo.getIschangeRemindNode();
				} else {
					nodeRejectInfo = wfpNodeRejectRest.getNodeRejectInfo(runtimeData.getWorkflowId(),runtimeData.getRequestParamData().getUserCurrentNodeId(), user);
				}
				
				List<Long> rejectRemindNodeId = new ArrayList<>();
				//自由流程选择了自定义，以前端传递为主
				
				 if(isFreeNodeSelectReminder ){
					 rejectRemindNodeId = this.runtimeData.getRequestParamData().getRejectRemindNodeIds();
					 // An empty id list means no reminder; a null list is passed to the DAO as it
					 // is, just like mode 1 below.
					 if(null != rejectRemindNodeId&& rejectRemindNodeId.size() <= 0) {
						 return this.runtimeData;
					 }
				 }else {
					 // Modes: 0 sends nothing, 1 sets no node limit (null), 2 uses configured ids,
					 // and 3 uses the ids from the front end. Any other value keeps the empty id
					 // list.
					 if (0 == nodeRejectInfo.getRejectRemind())
					 {
						 // 0、不发送
						 return this.runtimeData;
					 } else if (1 == nodeRejectInfo.getRejectRemind())
					 {
						 // 不限定节点
						 rejectRemindNodeId = null;
					 } 
					 else if (2 == nodeRejectInfo.getRejectRemind())
					 {
						 // Splitting an empty string gives one empty element, so the empty-string
						 // check is what stops this case. Example: "12,34" becomes [12, 34], while
						 // a non-numeric part such as " 34" makes Long.valueOf throw.
						 String rejectRemindNodeStr = DataTransUtil.null2String(nodeRejectInfo.getRejectRemindNodeStr());
						 List<String> ids = Arrays.asList(rejectRemindNodeStr.split(","));
						 if (ids.size() == 0 || (null == rejectRemindNodeStr) || ("".equals(rejectRemindNodeStr))) {
							 return this.runtimeData;
						 } else
						 {
							 List<Long> remindNodes = ids.stream().map((e) -> {return Long.valueOf(e);}).collect(Collectors.toList());
							 rejectRemindNodeId = remindNodes;
						 }
					 }
					 else if (3 == nodeRejectInfo.getRejectRemind())
					 {
						 rejectRemindNodeId = this.runtimeData.getRequestParamData().getRejectRemindNodeIds();
						 if(null != rejectRemindNodeId&& rejectRemindNodeId.size() <= 0) {
							 return this.runtimeData;
						 }
					 }
				}
				
				//需要发送则判断是否需要发给下一操作者
				List<Long> nextNodeOPeratorIds = new ArrayList<>();
				// Collects the distinct user ids of every next-node operator so they can be left
				// out of the reminder.
				if (null != this.nextNodeInfoList) {
					for (RequestNextNodeInfoEntity nodeInfoEntity : this.nextNodeInfoList) {
						List<OperatorInfoEntity> nodeOperators = nodeInfoEntity.getNodeOperators();
						if (null != nodeOperators && nodeOperators.size() > 0) {
							for (OperatorInfoEntity nodeOperator : nodeOperators) {
								if (!nextNodeOPeratorIds.contains(nodeOperator.getUserId())) {
									nextNodeOPeratorIds.add(nodeOperator.getUserId());
								}
							}
						}
					}
				}
				
				long t1 = System.currentTimeMillis();
				List<OperateEntity> allRoundOperateList = new ArrayList<>();
				// The empty list created just above is replaced by the DAO result, and the node id
				// list may be null here.
				allRoundOperateList = this.operateDao.findNodeAllRoundOperateList(runtimeData.getRequestId(), rejectRemindNodeId,user.getTenantKey());
				//仅发给审批人员
				if(1 == nodeRejectInfo.getOnlyNodeApprover()){
					List<OperateEntity> approver = filteRejectReminderUtli.filerNotApprover(allRoundOperateList);
					allRoundOperateList = approver;
				}
				// Elapsed time and the candidate ids are written to the flow log for tracing.
				this.flowLog.addExeCmdLog("查询提醒人耗时："+(System.currentTimeMillis()-t1));
				this.flowLog.getOperateData().put("nextNodeOPeratorIds", nextNodeOPeratorIds);
				this.flowLog.getOperateData().put("allRoundOperateList", allRoundOperateList.stream().map(o3->o3.getUserId()).collect(Collectors.toList()));

				// Removes next-node operators and the acting user, then dedupes. Example: operated
				// users [7, 8, 8, 9] with next operator 9 and acting user 7 leave [8].
				List<Long> remindUserIds = allRoundOperateList.stream()
						.filter((operateEntity) -> !(nextNodeOPeratorIds.contains(operateEntity.getUserId()) || this.user.getUserId() == operateEntity.getUserId())).map(operateEntity -> operateEntity.getUserId())
						.distinct().collect(Collectors.toList());
				this.flowLog.getOperateData().put("remindUserIds", remindUserIds);
				// Stored as a HashSet, so order is not kept; only this path sets the receiver set.
				this.runtimeData.setRejectRemindReceiver(new HashSet<Long>(remindUserIds));
				return this.runtimeData;

			}
			return this.runtimeData;
		} finally {
			// Runs on every return, including the early no-reminder exits.
			flowLog.setEndDate(LocalDateTime.now());
		}

	}

}
