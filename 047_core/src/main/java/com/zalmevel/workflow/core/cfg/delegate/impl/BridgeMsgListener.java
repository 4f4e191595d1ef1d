/*
 * Forwards workflow request events to other business systems as queue messages. The listener
 * covers the FLOW_END and CREATE_END flow events plus six operation-end events, with async set to
 * false and order 999. notify asks WfcBridgeServiceUtil which bridge service the request belongs
 * to: EBUILDER, FORMREPORT or ODOC. It then builds the matching BridgeFlowMsgBaseEntity subtype,
 * fills the shared fields in setMsgEntityAttr, adds the subtype's own fields, and publishes
 * through AsyncClient to a queue named from BridgeQueueNameEnum. Each path that completes returns
 * a successful result, whether or not a message was sent.
 */
package com.zalmevel.workflow.core.cfg.delegate.impl;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.async.bean.AsyncBean;
import com.zalmevel.common.async.producer.client.AsyncClient;
import com.zalmevel.workflow.common.bridge.constant.BridgeQueueNameEnum;
import com.zalmevel.workflow.common.constant.event.WorkflowEvent;
import com.zalmevel.workflow.common.constant.event.WorkflowExeEventType;
import com.zalmevel.workflow.common.constant.event.WorkflowOperateEventType;
import com.zalmevel.workflow.common.constant.pathdef.path.BridgeServiceEnum;
import com.zalmevel.workflow.common.entity.bridge.flowmsg.BridgeFlowMsgBaseEntity;
import com.zalmevel.workflow.common.entity.bridge.flowmsg.EbBridgeFlowMsgEntity;
import com.zalmevel.workflow.common.entity.bridge.flowmsg.FormReportBridgeFlowMsgEntity;
import com.zalmevel.workflow.common.entity.bridge.flowmsg.OdocBridgeFlowMsgEntity;
import com.zalmevel.workflow.common.entity.core.flow.CurrentNodeEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowExeEventListenerResult;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowRequestEntityInterface;
import com.zalmevel.workflow.core.cfg.delegate.WorkflowExeListener;
import com.zalmevel.workflow.core.cfg.delegate.annotaion.WorkflowRequestListener;
import com.zalmevel.workflow.core.dao.flow.CurrentNodeDao;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.util.WfcBridgeServiceUtil;
import com.zalmevel.workflow.core.util.fieldmapping.ExecuteFieldMappingUtil;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

/**
 * 流程对于其他业务系统的消息通知
 */
@WorkflowRequestListener(flowEvent={WorkflowExeEventType.FLOW_END,WorkflowExeEventType.CREATE_END}, operateEvent={
		WorkflowOperateEventType.SAVE_END,
		WorkflowOperateEventType.FORCED_RAWBACK_END,
		WorkflowOperateEventType.WITHDRAW_END,
		WorkflowOperateEventType.DELETE_END,
		WorkflowOperateEventType.RESTORED_END,
		WorkflowOperateEventType.UPDATEREQUESTNAME_END
},async = false,order = 999)
public class BridgeMsgListener implements WorkflowExeListener {

	private static Logger log = LoggerFactory.getLogger(BridgeMsgListener.class);

	// Every outgoing message goes through this client, wrapped by sendMsg.
	@Autowired
	private AsyncClient asyncClient;

	@Autowired
	RequestBaseDao requestBaseDao;

	@Autowired
	CurrentNodeDao currentNodeDao;

	@Autowired
	ExecuteFieldMappingUtil executeFieldMappingUtil;

	// The value comes from the weaver.publishkit.group property and defaults to "0". It is
	// appended only to the EBuilder queue name, so with the default the message goes to
	// bridge_ebuilder_queue0.
	@Value("${weaver.publishkit.group:0}")
	private String ebGroup;

	@Autowired
	WfcBridgeServiceUtil wfcBridgeServiceUtil;

	@Override
	public WorkflowExeEventListenerResult notify(WorkflowEvent eventType, WorkflowRequestEntityInterface requestEntity, Map<String, Object> customPropertiesMap) {
		// A null service means the request belongs to no bridged system, so nothing is sent and
		// the result is still true.
		BridgeServiceEnum bridgeServiceEnum = wfcBridgeServiceUtil.getBridgeServiceEnum(requestEntity);
		if (bridgeServiceEnum==null){
			return new WorkflowExeEventListenerResult(true);
		}
		// Only three constants have cases, so any other BridgeServiceEnum value sends nothing and
		// falls through to the true result.
		switch (bridgeServiceEnum){
			case EBUILDER: sendEbMsg(eventType, requestEntity, customPropertiesMap); break;
			case FORMREPORT:sendFormReportMsg(eventType, requestEntity, customPropertiesMap); break;
			case ODOC:sendOdocMsg(eventType, requestEntity, customPropertiesMap); break;
		}
		return new WorkflowExeEventListenerResult(true);
	}

	// The Odoc message carries only the shared fields from setMsgEntityAttr and goes to the
	// unsuffixed bridge_odoc_queue.
	private void sendOdocMsg(WorkflowEvent eventType, WorkflowRequestEntityInterface requestEntity, Map<String, Object> customPropertiesMap) {
		OdocBridgeFlowMsgEntity odocBridgeFlowMsgEntity = new OdocBridgeFlowMsgEntity();
		this.setMsgEntityAttr(eventType, requestEntity, customPropertiesMap,odocBridgeFlowMsgEntity);

		this.sendMsg(BridgeQueueNameEnum.bridge_odoc_queue.name(), odocBridgeFlowMsgEntity);

		this.writeLog(requestEntity,"send odoc msg finish requestid:"+requestEntity.getRequestId()+"json:"+JSON.toJSONString(odocBridgeFlowMsgEntity));
	}

	private void writeLog(WorkflowRequestEntityInterface requestEntity,String info) {
	}

	/**
	 * 发送EBuilder消息体
	 * @param eventType
	 * @param requestEntity
	 * @param customPropertiesMap
	 */
	private void sendEbMsg(WorkflowEvent eventType, WorkflowRequestEntityInterface requestEntity, Map<String, Object> customPropertiesMap) {
		EbBridgeFlowMsgEntity ebBridgeFlowMsgEntity = new EbBridgeFlowMsgEntity();
		this.setMsgEntityAttr(eventType, requestEntity, customPropertiesMap, ebBridgeFlowMsgEntity);
		// This flow status comes from the in-memory request. When it is null, the field stays
		// unset unless the forced-rollback branch below fills it.
		if (requestEntity.getRequestBaseInfo().getFlowStatus()!=null) {
			ebBridgeFlowMsgEntity.setFlowStatus(requestEntity.getRequestBaseInfo().getFlowStatus().name());
		}
		//如果是强制撤回,从库中重新查询流程状态
		if (eventType.getOperateEventType()== WorkflowOperateEventType.FORCED_RAWBACK_END){
			// The database row is looked up by request id and tenant key, and its status overrides
			// the one set above. The result is dereferenced directly, so the row is expected to
			// exist.
			RequestBaseInfoEntity requestBaseInfoEntity=requestBaseDao.findByRequestId(requestEntity.getRequestId(), requestEntity.getCurrentUser().getTenantKey());
			if (requestBaseInfoEntity.getFlowStatus()!=null) {
				ebBridgeFlowMsgEntity.setFlowStatus(requestBaseInfoEntity.getFlowStatus().name());
			}

		}
		// The current nodes are reloaded from the database, not taken from requestEntity, so the
		// message reflects what has been persisted.
		List<CurrentNodeEntity> currentNodeEntities = currentNodeDao.findByRequestId(requestEntity.getRequestId(), requestEntity.getCurrentUser().getTenantKey());
		// Node ids are de-duplicated in encounter order; for example, entries with node ids 5, 5
		// and 7 give [5, 7]. No current-node rows give an empty list.
		List<Long> requestCurrentNodeIds = currentNodeEntities.stream().map(v -> v.getNodeId()).distinct().collect(Collectors.toList());
		ebBridgeFlowMsgEntity.setRequestCurrentNodeIds(requestCurrentNodeIds);
		this.sendMsg(BridgeQueueNameEnum.bridge_ebuilder_queue.name()+ebGroup,ebBridgeFlowMsgEntity);

		this.writeLog(requestEntity,"send eb msg finish requestid:"+requestEntity.getRequestId()+"json:"+JSON.toJSONString(ebBridgeFlowMsgEntity));
	}

	/**
	 * 发送表单报表消息体
	 * @param eventType
	 * @param requestEntity
	 * @param customPropertiesMap
	 */
	private void sendFormReportMsg(WorkflowEvent eventType, WorkflowRequestEntityInterface requestEntity, Map<String, Object> customPropertiesMap) {
		FormReportBridgeFlowMsgEntity formReportBridgeFlowMsgEntity = new FormReportBridgeFlowMsgEntity();
		this.setMsgEntityAttr(eventType, requestEntity, customPropertiesMap, formReportBridgeFlowMsgEntity);
		// The form-report message also carries the module data id as its report id, and goes to
		// the unsuffixed bridge_formreport_queue.
		formReportBridgeFlowMsgEntity.setReportId(requestEntity.getRequestBaseInfo().getModuleDataId());
		this.sendMsg(BridgeQueueNameEnum.bridge_formreport_queue.name(),formReportBridgeFlowMsgEntity);

		this.writeLog(requestEntity,"send form msg finish requestid:"+requestEntity.getRequestId());
	}

	/**
	 * 消息发送
	 * @param queue
	 * @param message
	 */
	private void sendMsg(String queue,Object message){
		// The queue name and message object are wrapped into an AsyncBean unchanged. How they are
		// serialized and delivered is up to AsyncClient.
		AsyncBean asyncBean=new AsyncBean();
		asyncBean.setQueue(queue);
		asyncBean.setMessage(message);
		asyncClient.send(asyncBean);
	}

	/**
	 * 消息部分属性预处理
	 * @param eventType
	 * @param requestEntity
	 * @param customPropertiesMap
	 * @param bridgeFlowMsgBaseEntity
	 */
	private void setMsgEntityAttr(WorkflowEvent eventType, WorkflowRequestEntityInterface requestEntity, Map<String, Object> customPropertiesMap, BridgeFlowMsgBaseEntity bridgeFlowMsgBaseEntity) {
		// These fields are shared by all three message subtypes, so each send method calls this
		// first and then sets its own extras.
		bridgeFlowMsgBaseEntity.setRequestId(requestEntity.getRequestId());
		bridgeFlowMsgBaseEntity.setWorkflowId(requestEntity.getWorkflowId());
		// The creator comes from the create user when present, and otherwise falls back to the
		// user id in the request base info.
		if (requestEntity.getCreateUser()!=null) {
			bridgeFlowMsgBaseEntity.setCreatorId(requestEntity.getCreateUser().getUserId());
		}else{
			bridgeFlowMsgBaseEntity.setCreatorId(requestEntity.getRequestBaseInfo().getUserId());
		}
		// The current user is dereferenced without a check, so a request without one cannot be
		// sent.
		bridgeFlowMsgBaseEntity.setTenantKey(requestEntity.getCurrentUser().getTenantKey());
		// Optional values that are null leave their fields unset. Enum values are sent as their
		// constant names, for example FORCED_RAWBACK_END for a forced rollback.
		if (requestEntity.getUserCurrentNode()!=null) {
			bridgeFlowMsgBaseEntity.setCurrentNodeId(requestEntity.getUserCurrentNode().getId());
		}
		if (requestEntity.getOperateType()!=null) {
			bridgeFlowMsgBaseEntity.setOperateType(requestEntity.getOperateType().name());
		}
		if (eventType.getFlowEventType()!=null) {
			bridgeFlowMsgBaseEntity.setWorkflowExeEventType(eventType.getFlowEventType().name());
		}
		if (eventType.getOperateEventType()!=null) {
			bridgeFlowMsgBaseEntity.setWorkflowOperateEventType(eventType.getOperateEventType().name());
		}
	}
}
