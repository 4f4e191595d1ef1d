/*
 * Runs the configured additional actions for a workflow request after a flow or operate event,
 * always through customFlowOperateListener. For transaction commit or rollback it may run AFTER
 * actions for the user's current node, LINK actions for links being taken, and PRE actions for the
 * next nodes. Each of these runs only when the runtime data's add-action map flags the key of
 * trigger type, underscore and id as true. Take-back, delete, withdraw, save, create, flow-start
 * and restore events each trigger their own trigger type on the nodes involved. An execute log is
 * set up on the listener before any work and removed in finally, errors are logged and swallowed,
 * and every return yields a true result.
 */
package com.zalmevel.workflow.core.cmd.addaction;

import cn.hutool.core.convert.Convert;

import com.alibaba.nacos.common.utils.CollectionUtils;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.addaction.ExecuteTimeEnum;
import com.zalmevel.workflow.common.constant.addaction.TriggerTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.event.WorkflowEvent;
import com.zalmevel.workflow.common.constant.event.WorkflowExeEventType;
import com.zalmevel.workflow.common.constant.event.WorkflowOperateEventType;
import com.zalmevel.workflow.common.entity.core.flow.RequestNextNodeInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateEventDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowExeEventListenerResult;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowRequestEntityInterface;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.link.WfpNodeLinkEntity;
import com.zalmevel.workflow.common.entity.test.WfcTestParamEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.cfg.delegate.impl.CustomFlowOperateListener;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeLinkRest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.apache.commons.collections.MapUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class CustomFlowOperateFlowEndListenerCmd extends AbstractCommand<WorkflowExeEventListenerResult> {
	private static Logger log = LoggerFactory.getLogger(CustomFlowOperateFlowEndListenerCmd.class);

	/**
	 * execute dereferences this first thing, so it must be injected before the command runs.
	 */
	@Autowired
	CustomFlowOperateListener customFlowOperateListener;

	private WorkflowEvent eventType;
	private WorkflowRequestEntityInterface requestEntity;
	private Map<String, Object> customPropertiesMap;

	/**
	 * Used only to look up the name and source node of the extra link ids that the runtime data
	 * lists.
	 */
	@RpcReference(group = "workflow_engine")
	WfpNodeLinkRest wfpNodeLinkRest;

	/**
	 * The event, request and properties are fixed here; customPropertiesMap is read only by
	 * transTestParams.
	 */
	public CustomFlowOperateFlowEndListenerCmd(WorkflowEvent eventType, WorkflowRequestEntityInterface requestEntity, Map<String, Object> customPropertiesMap) {
		this.eventType = eventType;
		this.requestEntity = requestEntity;
		this.customPropertiesMap = customPropertiesMap;
	}

	@Override
	public WorkflowExeEventListenerResult execute(CommandContext commandContext) {
		try {
			// Paired with removeAddActionExecuteLogBo in finally, so the log is cleared even when
			// a step below throws or returns early.
			customFlowOperateListener.initAddActonExecuteLogBo(requestEntity);
			// Computed once and reused for the PRE and AFTER calls; LINK, DELETE, SAVE, APPROVE
			// and REVERT calls pass null instead.
			ExecuteTimeEnum executeTimeEnum = customFlowOperateListener.transExecuteTime(requestEntity);
			// In this branch requestEntity must be a RequestRuntimeDataEntity. Any other type
			// makes the cast throw, and the catch below logs it.
			if (eventType.getFlowEventType() == WorkflowExeEventType.FLOW_TRANSACTION_COMMITTED || eventType.getFlowEventType() == WorkflowExeEventType.FLOW_TRANSACTION_ROLLED_BACK) {

				RequestRuntimeDataEntity requestRuntimeDataEntity = (RequestRuntimeDataEntity) requestEntity;

				// The listed operate types all share one block; any other type falls to default
				// and returns true with no actions.
				switch (requestEntity.getOperateType()) {
				case SUBMIT:
				case ADD_SIGN_AND_SUBMIT:
				case JOIN_SIGN_AND_SUBMIT:
				case MINUS_APPROVAL_AND_SUBMIT:
				case REJECT:
				case REJECT_APPLY_AGREE:
				case MANDATORY_ARCHIVE:
				case INTERVENTION:
				case CUSTOM_FLOW:
					//干预相关
					if (customFlowOperateListener.judgeInterventionType(requestEntity)){
						// For a current node with id 12 the key is the AFTER type string, "_" and
						// "12". Convert.toBool turns a missing, null or unconvertible map value
						// into false, which skips the action and logs the key.
						String afterKey = TriggerTypeEnum.AFTER.getType() + "_" + requestEntity.getUserCurrentNode().getId();
						if (!MapUtils.isEmpty(requestRuntimeDataEntity.getAddActionInfo()) && Convert.toBool(requestRuntimeDataEntity.getAddActionInfo().get(afterKey), false)) {
							customFlowOperateListener.addActionProcess(requestEntity, TriggerTypeEnum.AFTER, executeTimeEnum, requestEntity.getUserCurrentNode().getId(), requestEntity.getUserCurrentNode().getNodeName(), requestEntity.getUserCurrentNode().getId(), true);
						} else {
							log.info("requestid:{}~afterKey:{}--报错", requestEntity.getRequestId(), afterKey);
						}
						for (RequestNextNodeInfoEntity nextNodeInfoEntity : requestRuntimeDataEntity.getNextNodeInfo()) {
							// A new list for each next node is handed to both PRE calls below, so
							// those two calls work on the same list.
							List<Long> execActionId = new ArrayList<>();
							// Next-node entries with no node or a node id of 0 are skipped.
							if (nextNodeInfoEntity.getNextNode() == null || nextNodeInfoEntity.getNextNode().getId() == 0) {
								continue;
							}
							String preKey = TriggerTypeEnum.PRE.getType() + "_" + nextNodeInfoEntity.getNextNode().getId();
							if (!MapUtils.isEmpty(requestRuntimeDataEntity.getAddActionInfo()) && Convert.toBool(requestRuntimeDataEntity.getAddActionInfo().get(preKey), false)) {
								// With intervention enabled, PRE runs twice for the node: first
								// with the SUBMIT execute time, then with the computed one.
								if (requestRuntimeDataEntity.getRequestParamData().isEnableIntervention()){
									//启用干预时，额外按提交时机执行节点前附加操作
									customFlowOperateListener.addActionProcess(requestEntity, TriggerTypeEnum.PRE, ExecuteTimeEnum.SUBMIT, nextNodeInfoEntity.getNextNode().getId(), nextNodeInfoEntity.getNextNode().getNodeName(), nextNodeInfoEntity.getNextNode().getId(), true, execActionId);
								}
								customFlowOperateListener.addActionProcess(requestEntity, TriggerTypeEnum.PRE, executeTimeEnum, nextNodeInfoEntity.getNextNode().getId(), nextNodeInfoEntity.getNextNode().getNodeName(), nextNodeInfoEntity.getNextNode().getId(), true, execActionId);

							} else {
								log.info("requestid:{}~preKey:{}--报错", requestEntity.getRequestId(), preKey);
							}
						}
						return new WorkflowExeEventListenerResult(true);
					}
					//提交或退回时执行节点后附加操作
					if (customFlowOperateListener.judgeSubmitType(requestEntity) || customFlowOperateListener.judgeRejectType(requestEntity)){
						String afterKey = TriggerTypeEnum.AFTER.getType() + "_" + requestEntity.getUserCurrentNode().getId();
						if (!MapUtils.isEmpty(requestRuntimeDataEntity.getAddActionInfo()) && Convert.toBool(requestRuntimeDataEntity.getAddActionInfo().get(afterKey), false)) {
							customFlowOperateListener.addActionProcess(requestEntity, TriggerTypeEnum.AFTER, executeTimeEnum, requestEntity.getUserCurrentNode().getId(), requestEntity.getUserCurrentNode().getNodeName(), requestEntity.getUserCurrentNode().getId(), true);
						} else {
							log.info("requestid:{}~afterKey:{}--报错", requestEntity.getRequestId(), afterKey);
						}
					}

					// Extra link ids that are null or not positive are skipped.
					if (CollectionUtils.isNotEmpty(requestRuntimeDataEntity.getNeedRunAdditionalLinkIds())){
						for (Long needRunAdditionalLinkId : requestRuntimeDataEntity.getNeedRunAdditionalLinkIds()) {
							if (needRunAdditionalLinkId == null || needRunAdditionalLinkId <= 0){
								continue;
							}
							String linkKey = TriggerTypeEnum.LINK.getType() + "_" + needRunAdditionalLinkId;
							if (!MapUtils.isEmpty(requestRuntimeDataEntity.getAddActionInfo()) && Convert.toBool(requestRuntimeDataEntity.getAddActionInfo().get(linkKey), false)) {
								String objName = "";
								Long triggerNode = null;
								// If the lookup returns null, the LINK action still runs with an
								// empty name and a null trigger node.
								WfpNodeLinkEntity wfpNodeLinkEntity = wfpNodeLinkRest.getLinkById(needRunAdditionalLinkId, requestEntity.getRequestBaseInfo().getUserId());
								if (wfpNodeLinkEntity != null) {
									objName = wfpNodeLinkEntity.getLinkName();
									triggerNode = wfpNodeLinkEntity.getSrcNodeId();
								}
								customFlowOperateListener.addActionProcess(requestEntity, TriggerTypeEnum.LINK, null, needRunAdditionalLinkId, objName, triggerNode, true);
							} else {
								log.info("requestid:{}~linkKey:{}--报错", requestEntity.getRequestId(), linkKey);
							}
						}
					}

					// For each next-node entry, the LINK action for its link is handled first,
					// even when the entry has no usable next node; the PRE action for the node
					// comes after.
					for (RequestNextNodeInfoEntity nextNodeInfoEntity : requestRuntimeDataEntity.getNextNodeInfo()) {
						if (nextNodeInfoEntity.getNodeLink() != null && nextNodeInfoEntity.getNodeLink().getId() != 0) {
							String linkKey = TriggerTypeEnum.LINK.getType() + "_" + nextNodeInfoEntity.getNodeLink().getId();
							if (!MapUtils.isEmpty(requestRuntimeDataEntity.getAddActionInfo()) && Convert.toBool(requestRuntimeDataEntity.getAddActionInfo().get(linkKey), false)) {
								customFlowOperateListener.addActionProcess(requestEntity, TriggerTypeEnum.LINK, null, nextNodeInfoEntity.getNodeLink().getId(), nextNodeInfoEntity.getNodeLink().getLinkName(), nextNodeInfoEntity.getNodeLink().getSrcNodeId(), true);
							} else {
								log.info("requestid:{}~linkKey:{}--报错", requestEntity.getRequestId(), linkKey);
							}

						}
						if (nextNodeInfoEntity.getNextNode() == null || nextNodeInfoEntity.getNextNode().getId() == 0) {
							continue;
						}
						String preKey = TriggerTypeEnum.PRE.getType() + "_" + nextNodeInfoEntity.getNextNode().getId();
						if (!MapUtils.isEmpty(requestRuntimeDataEntity.getAddActionInfo()) && Convert.toBool(requestRuntimeDataEntity.getAddActionInfo().get(preKey), false)) {
							customFlowOperateListener.addActionProcess(requestEntity, TriggerTypeEnum.PRE, executeTimeEnum, nextNodeInfoEntity.getNextNode().getId(), nextNodeInfoEntity.getNextNode().getNodeName(), nextNodeInfoEntity.getNextNode().getId(), true);
						} else {
							log.info("requestid:{}~preKey:{}--报错", requestEntity.getRequestId(), preKey);
						}
					}
					// Leaves the switch to the return at the end of the branch, so none of the
					// operate-event checks below run for commit or rollback.
					break;

				default:
					break;
				}
				return new WorkflowExeEventListenerResult(true);
			}
			//打回节点
			if (eventType.getOperateEventType() == WorkflowOperateEventType.FORCED_RAWBACK_END) {
				//判断是否能触发打回后节点
				RequestOperateEventDataEntity requestOperateEventData = (RequestOperateEventDataEntity) requestEntity;

				// For a forced take-back, requestEntity must be a RequestOperateEventDataEntity. A
				// missing or false backFormNextNode flag returns without actions, though finally
				// still clears the log.
				Boolean backFormNextNode = Convert.toBool(requestOperateEventData.getData().get("backFormNextNode"), false);

				if (!backFormNextNode) {
					return new WorkflowExeEventListenerResult(true);
				}

				List<WfpNodeEntity> takeBackStartNodes = (List<WfpNodeEntity>) requestOperateEventData.getData().get("takeBackStartNode");
				WfpNodeEntity takeBackEndNode = (WfpNodeEntity) requestOperateEventData.getData().get("takeBackEndNode");

				// AFTER runs for each take-back start node, then PRE runs once for the end node. A
				// missing start list or end node throws, and the catch logs it.
				for (WfpNodeEntity startNodes : takeBackStartNodes) {
					//执行TriggerTypeEnum.AFTER
					customFlowOperateListener.addActionProcess(requestEntity, TriggerTypeEnum.AFTER, executeTimeEnum, startNodes.getId(), startNodes.getNodeName(), startNodes.getId(), true);
				}
				customFlowOperateListener.addActionProcess(requestEntity, TriggerTypeEnum.PRE, executeTimeEnum, takeBackEndNode.getId(), takeBackEndNode.getNodeName(), takeBackEndNode.getId(), true);
			}

			// The checks from here on are separate ifs, not else-ifs, so an event matching several
			// conditions triggers each of them in turn.
			if (eventType.getOperateEventType() == WorkflowOperateEventType.DELETE_END) {
				List<WfpNodeEntity> reqCurrentNodes = ((RequestOperateEventDataEntity) requestEntity).getReqCurrentNodes();
				for (WfpNodeEntity reqCurrentNode : reqCurrentNodes) {
					customFlowOperateListener.addActionProcess(requestEntity, TriggerTypeEnum.DELETE, null, reqCurrentNode.getId(), reqCurrentNode.getNodeName(), reqCurrentNode.getId(), true);
				}
			}

			// Withdraw runs the PRE actions of the user's current node again.
			if (eventType.getOperateEventType() == WorkflowOperateEventType.WITHDRAW_END) {
				customFlowOperateListener.addActionProcess(requestEntity, TriggerTypeEnum.PRE, executeTimeEnum, requestEntity.getUserCurrentNode().getId(), requestEntity.getUserCurrentNode().getNodeName(), requestEntity.getUserCurrentNode().getId(), true);
			}

			//提交被干预不进行保存场景
			if (eventType.getOperateEventType() == WorkflowOperateEventType.SAVE_END || eventType.getFlowEventType() == WorkflowExeEventType.CREATE_END) {
				// Test parameters are copied before the early return. A CREATE_END whose operate
				// type is SUBMIT therefore gets its parameters but no SAVE action.
				if (!customFlowOperateListener.judgeInterventionType(requestEntity)){
					transTestParams(requestEntity, customPropertiesMap);
					if (eventType.getFlowEventType() == WorkflowExeEventType.CREATE_END && requestEntity.getOperateType() == RequestOperateTypeEnum.SUBMIT) {
						return new WorkflowExeEventListenerResult(true);
					}
					customFlowOperateListener.addActionProcess(requestEntity, TriggerTypeEnum.SAVE, null, requestEntity.getUserCurrentNode().getId(), requestEntity.getUserCurrentNode().getNodeName(), requestEntity.getUserCurrentNode().getId(), true);
				}
			}

			// On flow start for a submit, test parameters are copied first, then the APPROVE
			// action runs for the current node.
			if (eventType.getFlowEventType() == WorkflowExeEventType.FLOW_START && customFlowOperateListener.judgeSubmitType(requestEntity)) {
				transTestParams(requestEntity, customPropertiesMap);
				customFlowOperateListener.addActionProcess(requestEntity, TriggerTypeEnum.APPROVE, null, requestEntity.getUserCurrentNode().getId(), requestEntity.getUserCurrentNode().getNodeName(), requestEntity.getUserCurrentNode().getId(), true);
			}

			// Restore runs REVERT for each node the request is currently on.
			if (eventType.getOperateEventType() == WorkflowOperateEventType.RESTORED_END) {
				List<WfpNodeEntity> reqCurrentNodes = ((RequestOperateEventDataEntity) requestEntity).getReqCurrentNodes();
				for (WfpNodeEntity reqCurrentNode : reqCurrentNodes) {
					customFlowOperateListener.addActionProcess(requestEntity, TriggerTypeEnum.REVERT, null, reqCurrentNode.getId(), reqCurrentNode.getNodeName(), reqCurrentNode.getId(), true);
				}
			}
		} catch (Exception e) {
			// Any failure above, including a failed cast or a null node, ends up here; the method
			// still returns true.
			log.error("异步执行附加操作报错", e);
		}finally {
			customFlowOperateListener.removeAddActionExecuteLogBo(requestEntity);
		}
		return new WorkflowExeEventListenerResult(true);
	}

	/**
	 * 辅助方法：将测试参数写入requestParamData
	 */
	private static void transTestParams(WorkflowRequestEntityInterface workflowRequestEntityInterface, Map<String, Object> allRequestParams) {
		// Needs a RequestRuntimeDataEntity and non-null request params; otherwise the error is
		// logged and nothing changes. It reuses the existing test param or starts a new one and
		// overwrites only the flags whose key has a non-null value, where values that cannot be
		// converted become false. The object is then stored back, which also attaches a newly
		// created one.
		try {
			RequestRuntimeDataEntity requestRuntimeDataEntity = (RequestRuntimeDataEntity) workflowRequestEntityInterface;
			RequestParamDataEntity requestParamData = requestRuntimeDataEntity.getRequestParamData();
			WfcTestParamEntity testParam = Optional.ofNullable(requestParamData.getTestParam()).orElse(new WfcTestParamEntity());

			if (allRequestParams.get("executeFieldMapping") != null) {
				testParam.setExecuteFieldMapping(Convert.toBool(allRequestParams.get("executeFieldMapping"), false));//是否执行字段映射
			}
			if (allRequestParams.get("executeActionFlow") != null) {
				testParam.setExecuteActionFlow(Convert.toBool(allRequestParams.get("executeActionFlow"), false));//是否执行动作流
			}
			requestParamData.setTestParam(testParam);
		} catch (Exception e) {
			log.error("err", e);
		}
	}

}
