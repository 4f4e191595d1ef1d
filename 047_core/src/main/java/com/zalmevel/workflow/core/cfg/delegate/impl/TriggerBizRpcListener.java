/*
 * Forwards selected workflow completion events to three remote listener services, reached through
 * RPC references in the groups inc, meeting and authority. notify copies the custom properties and
 * builds one shared parameter entity from the request through parseParamData. It then calls the
 * three services in turn: inc first, then meeting, then authority. Each call runs in its own try
 * block that logs and swallows every exception, so a failing or absent provider neither stops the
 * later calls nor changes the result. For forced-rollback events, the next-node list in the
 * payload is replaced with the rollback target node.
 */
package com.zalmevel.workflow.core.cfg.delegate.impl;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.collection.CollectionUtil;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.utils.WeaverDubboSentinelUtil;
import com.zalmevel.workflow.common.constant.common.DataModifyTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.event.WorkflowEvent;
import com.zalmevel.workflow.common.constant.event.WorkflowExeEventType;
import com.zalmevel.workflow.common.constant.event.WorkflowOperateEventType;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestNextNodeInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateModifyDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowExeEventListenerResult;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowRequestEntityInterface;
import com.zalmevel.workflow.common.entity.pathdef.WfBaseParamEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.core.api.rest.flow.WfcRequestFlowListenerRest;
import com.zalmevel.workflow.core.api.rest.flow.entity.WfcRequestFlowListenerParamDataEntity;
import com.zalmevel.workflow.core.cfg.delegate.WorkflowExeListener;
import com.zalmevel.workflow.core.cfg.delegate.annotaion.WorkflowRequestListener;
import com.zalmevel.workflow.core.services.WorkflowDataService;
import com.zalmevel.workflow.core.services.impl.WorkflowDataServiceImpl;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

/**
 * Declared for two flow events and nine operation end events; FORCED_RAWBACK_END is the only one
 * that parseParamData treats differently.
 */
@Slf4j
@WorkflowRequestListener(
		flowEvent = {WorkflowExeEventType.FLOW_END, WorkflowExeEventType.CREATE_END},
        operateEvent = {WorkflowOperateEventType.SUBMIT_END,WorkflowOperateEventType.ASYN_SUBMIT_END,WorkflowOperateEventType.APPROVAL_END,
                WorkflowOperateEventType.REJECT_END,WorkflowOperateEventType.FORCE_OVER_END,WorkflowOperateEventType.INTERVENTION_END,
                WorkflowOperateEventType.FORCED_RAWBACK_END,WorkflowOperateEventType.DELETE_END,WorkflowOperateEventType.RESTORED_END})
public class TriggerBizRpcListener implements WorkflowExeListener {
	
	// Three proxies of the same interface, told apart only by RPC group; each one receives the
	// identical event, parameter entity and property map.
	@RpcReference(group = "inc")
	WfcRequestFlowListenerRest incRequestFlowListenerRest;
	@RpcReference(group = "meeting")
	WfcRequestFlowListenerRest meetingRequestFlowListenerRest;
	@RpcReference(group = "authority")
	WfcRequestFlowListenerRest authorityRequestFlowListenerRest;
	@Override
	public WorkflowExeEventListenerResult notify(WorkflowEvent eventType, WorkflowRequestEntityInterface requestEntity,
			Map<String, Object> customPropertiesMap) {
		// Copies the caller's map once, and all three remote calls share this one copy.
		Map<String, Object> requestParams = new HashMap<>(customPropertiesMap);
		// Never throws: if a getter fails partway, the entity comes back holding only the fields
		// set before the failure, and the calls still go ahead.
		WfcRequestFlowListenerParamDataEntity listenerParamData = parseParamData(requestEntity, eventType);
		//触发三方模块rpc服务
		triggerIncRpc(eventType,listenerParamData,requestParams);
		// Runs only after triggerIncRpc has returned, since the calls are sequential; a slow inc
		// provider delays both later calls.
		triggerMeetingRpc(eventType,listenerParamData,requestParams);
		triggerAuthorityRpc(eventType,listenerParamData,requestParams);
		// Always true, even when every remote call failed, because the trigger methods catch all
		// exceptions.
		return new WorkflowExeEventListenerResult(true);
	}

	// The start and end log lines carry millisecond timestamps that bracket the call; the end line
	// is written in finally, so it appears whether or not the call threw.
	private void triggerMeetingRpc(WorkflowEvent eventType,WfcRequestFlowListenerParamDataEntity listenerParamData, Map<String, Object> customPropertiesMap) {
		try {
			log.info("triggerMeetingRpc start requestId:{} time:{}",listenerParamData.getRequestId(),System.currentTimeMillis());
			meetingRequestFlowListenerRest.listenerNotify(eventType, listenerParamData, customPropertiesMap);
		} catch (Exception e) {
			// Separates no-provider and network failures from other exceptions only in the log
			// text; both branches swallow the exception and return normally.
			if(WeaverDubboSentinelUtil.isRpcNoProviderException(e) || WeaverDubboSentinelUtil.isRpcNetWorkException(e)){
				log.error("meeting rpc error requestId:{}",listenerParamData.getRequestId(),e);
			}else{
				log.error("meeting rpc other error requestId:{}",listenerParamData.getRequestId(),e);
			}
		} finally {
			log.info("triggerMeetingRpc end requestId:{} time:{}",listenerParamData.getRequestId(),System.currentTimeMillis());
		}
		
	}

	// Same pattern as the meeting call, for the inc group; it is the first call notify makes.
	private void triggerIncRpc(WorkflowEvent eventType,WfcRequestFlowListenerParamDataEntity listenerParamData, Map<String, Object> customPropertiesMap) {
		try {
			log.info("triggerIncRpc start requestId:{} time:{}",listenerParamData.getRequestId(),System.currentTimeMillis());
			incRequestFlowListenerRest.listenerNotify(eventType, listenerParamData, customPropertiesMap);
		} catch (Exception e) {
			if(WeaverDubboSentinelUtil.isRpcNoProviderException(e) || WeaverDubboSentinelUtil.isRpcNetWorkException(e)){
				log.error("inc rpc error requestId:{}",listenerParamData.getRequestId(),e);
			}else{
				log.error("inc rpc other error requestId:{}",listenerParamData.getRequestId(),e);
			}
		} finally {
			log.info("triggerIncRpc end requestId:{} time:{}",listenerParamData.getRequestId(),System.currentTimeMillis());
		}
	}

	// Same pattern for the authority group; it is the last call, so it waits on both earlier
	// calls.
	private void triggerAuthorityRpc(WorkflowEvent eventType,WfcRequestFlowListenerParamDataEntity listenerParamData, Map<String, Object> customPropertiesMap) {
		try {
			log.info("triggerAuthorityRpc start requestId:{} time:{}",listenerParamData.getRequestId(),System.currentTimeMillis());
			authorityRequestFlowListenerRest.listenerNotify(eventType, listenerParamData, customPropertiesMap);
		} catch (Exception e) {
			if(WeaverDubboSentinelUtil.isRpcNoProviderException(e) || WeaverDubboSentinelUtil.isRpcNetWorkException(e)){
				log.error("auth rpc error requestId:{}",listenerParamData.getRequestId(),e);
			}else{
				log.error("auth rpc other error requestId:{}",listenerParamData.getRequestId(),e);
			}
		} finally {
			log.info("triggerAuthorityRpc end requestId:{} time:{}",listenerParamData.getRequestId(),System.currentTimeMillis());
		}
	
	}

	// Builds the payload sent to every remote listener. Identity, workflow, user and current-node
	// fields are copied straight from the request. Next-node info is added only for a
	// RequestRuntimeDataEntity, and a forced rollback may then overwrite it.
	private WfcRequestFlowListenerParamDataEntity parseParamData(WorkflowRequestEntityInterface requestEntity,
			WorkflowEvent eventType) {
		WfcRequestFlowListenerParamDataEntity listenerParamData = new WfcRequestFlowListenerParamDataEntity();
		try {
			listenerParamData.setRequestId(requestEntity.getRequestId());
			listenerParamData.setWorkflowId(requestEntity.getWorkflowId());
			listenerParamData.setCurrentUser(requestEntity.getCurrentUser());
			listenerParamData.setCreateUser(requestEntity.getCreateUser());
			listenerParamData.setUserCurrentNode(requestEntity.getUserCurrentNode());
			if (requestEntity instanceof RequestRuntimeDataEntity) {
				RequestRuntimeDataEntity runtimeData = (RequestRuntimeDataEntity) requestEntity;
				List<RequestNextNodeInfoEntity> nextNodeInfos = runtimeData.getNextNodeInfo();
				// Copies the runtime entity's list into a new list, so the payload does not hold
				// that same list object.
				listenerParamData.setNextNodeInfos(CollectionUtil.newArrayList(nextNodeInfos));
			}
			// Must run after the runtime next-node list is set: for a forced rollback that has an
			// update record, its single-element list replaces the one set above.
			addForcedRawBackNextInfo(requestEntity,eventType,listenerParamData);
			RequestBaseInfoEntity baseInfo = new RequestBaseInfoEntity();
		    // Copies the base info's properties into a fresh RequestBaseInfoEntity instead of
		    // passing the request's own object.
		    BeanUtil.copyProperties(requestEntity.getRequestBaseInfo(), baseInfo);
			listenerParamData.setRequestBaseInfo(baseInfo); 
			listenerParamData.setUserCurrentNode(requestEntity.getUserCurrentNode()); 
	        RequestOperateTypeEnum operateType = requestEntity.getOperateType();
	        // With no operate type, the field stays unset on the payload.
	        if(operateType != null){
	        	listenerParamData.setOperateType(operateType.getSrc());
	        }
			
		} catch (Exception e) {
			// Logged only; the partly built entity is still returned to notify.
			log.error("init listerer param error requestId:{}",requestEntity.getRequestId(),e);
		}
		return listenerParamData;
	}

	// Acts only on FORCED_RAWBACK_END. It takes the first UPDATE entry in the operate-modify data,
	// looks up that entry's node for the request's workflow and request ids, and sets it as the
	// sole next node. Any other event, empty modify data or no UPDATE entry leaves the next-node
	// list as it was.
	private void addForcedRawBackNextInfo(WorkflowRequestEntityInterface requestEntity, WorkflowEvent eventType,
			WfcRequestFlowListenerParamDataEntity listenerParamData) {
		try {
			if(eventType != WorkflowOperateEventType.FORCED_RAWBACK_END) {
				return;
			}
			List<RequestOperateModifyDataEntity> operateModifyData = requestEntity.getOperateModifyData();
			if(CollectionUtil.isEmpty(operateModifyData)) {
				return;
			}
			// Only UPDATE entries count; for entries in the order [other type, UPDATE at node 7,
			// UPDATE at node 9], node 7 is the one used.
			List<RequestOperateModifyDataEntity> updateData = operateModifyData.stream().filter(item->item.getModifyType() == DataModifyTypeEnum.UPDATE).collect(Collectors.toList());
			if(CollectionUtil.isEmpty(updateData)) {
				return;
			}
			RequestOperateModifyDataEntity operateInfo = updateData.get(0);
			// The data service is obtained for the request's current user.
			WorkflowDataService dataService = ServiceUtil.getService(WorkflowDataServiceImpl.class,requestEntity.getCurrentUser());  
			WfBaseParamEntity baseParamEntity = new WfBaseParamEntity();
			baseParamEntity.setWorkflowId(requestEntity.getWorkflowId());
			baseParamEntity.setRequestId(requestEntity.getRequestId());
			baseParamEntity.setNodeId(operateInfo.getNodeId());
			WfpNodeEntity tagetNode = dataService.getNodeByBaseParam(baseParamEntity);
			RequestNextNodeInfoEntity nextNodeInfoEntity = new RequestNextNodeInfoEntity();
			nextNodeInfoEntity.setNextNode(tagetNode);
			// singletonList is immutable, so anything that later tries to add to this next-node
			// list will throw.
			listenerParamData.setNextNodeInfos(Collections.singletonList(nextNodeInfoEntity));
			
		}catch (Exception e) {
			// On a lookup failure the next-node list keeps whatever parseParamData set before; the
			// log message is the same one parseParamData uses.
			log.error("init listerer param error requestId:{}",requestEntity.getRequestId(),e);
		}
	}

}
