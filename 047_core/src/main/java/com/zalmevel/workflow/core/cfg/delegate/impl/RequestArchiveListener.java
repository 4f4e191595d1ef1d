/*
 * Broadcasts an archive message when a request's flow ends, and also subscribes to that same topic
 * to log what it receives. On a flow-end event, notify checks that the request's flow status
 * counts as archived. It then builds a FlowArchiveAsyncBean from the base info, the first
 * next-node entry and the related form data id. It sends the bean on the configured topic under
 * the request's tenant key. Any failure while building or sending is logged and swallowed, so
 * notify always reports success.
 */
package com.zalmevel.workflow.core.cfg.delegate.impl;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.async.bean.AsyncBean;
import com.zalmevel.common.async.consumer.anno.method.AsyncListener;
import com.zalmevel.common.async.producer.bean.send.AsyncSendResultBean;
import com.zalmevel.common.async.producer.client.AsyncClient;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowStatusEnum;
import com.zalmevel.workflow.common.constant.event.WorkflowEvent;
import com.zalmevel.workflow.common.constant.event.WorkflowExeEventType;
import com.zalmevel.workflow.common.entity.core.async.FlowArchiveAsyncBean;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestNextNodeInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowExeEventListenerResult;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowRequestEntityInterface;
import com.zalmevel.workflow.core.cfg.delegate.WorkflowExeListener;
import com.zalmevel.workflow.core.cfg.delegate.annotaion.WorkflowRequestListener;
import com.zalmevel.workflow.core.form.util.WfcRelateFormDataUtil;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

@WorkflowRequestListener(
    flowEvent = {
        WorkflowExeEventType.FLOW_END
    }
)
public class RequestArchiveListener implements WorkflowExeListener {

    private final Logger log = LoggerFactory.getLogger(RequestArchiveListener.class);
    
    // The topic comes from this property, with wfc_request_archive as the default; receive uses
    // the same placeholder, so the sending and listening topics stay in step only while both
    // expressions match.
    @Value("${weaver.wfc.flow.asyncArchiveTopicQueueName:wfc_request_archive}")
    private String archiveTopicName;
    
    @Autowired
    private AsyncClient asyncClient;
    
    @Autowired
	protected WfcRelateFormDataUtil wfcRelateFormDataUtil;
    
 
    @Override
	public WorkflowExeEventListenerResult notify(WorkflowEvent eventType, WorkflowRequestEntityInterface requestEntity,
			Map<String, Object> customPropertiesMap) {

    	// Errors are handled inside sendTopicMsg2Mq, so the flow end is never failed by this
    	// listener and the result is always true.
    	sendTopicMsg2Mq(requestEntity);
		return new WorkflowExeEventListenerResult(true);
	}
    
    // 流程运行结束时发送广播消息，将流程归档
    private void sendTopicMsg2Mq(WorkflowRequestEntityInterface requestEntity) {
        try {
            RequestBaseInfoEntity requestBaseInfo = requestEntity.getRequestBaseInfo();
            
            // Missing base info, or any status that RequestFlowStatusEnum.isArchive rejects, ends
            // the method without sending anything.
            if(requestBaseInfo == null || !RequestFlowStatusEnum.isArchive(requestBaseInfo.getFlowStatus())) {
                return;
            }
            
            AsyncBean<FlowArchiveAsyncBean> asyncBean = new AsyncBean<FlowArchiveAsyncBean>();
    
            asyncBean.setTopic(archiveTopicName);
            asyncBean.setMessage(getAsyncBean(requestEntity));
            // The tenant key is taken from the request's own base info, so the message is scoped
            // to that request's tenant.
            asyncBean.setTenantKey(requestBaseInfo.getTenantKey());
            
            
            AsyncSendResultBean resultBean = asyncClient.broadCast(asyncBean);
            
            log.info("dev==FlowArchiveListener发送广播消息===topic：{}==Message:{}==result:{}",
                    archiveTopicName, JSONObject.toJSONString(asyncBean.getMessage()),
                    JSONObject.toJSONString(resultBean));
        }
        catch (Exception e) {
            // Any exception from building or broadcasting the message, such as a failed cast in
            // getAsyncBean, is only logged here.
            log.error("err", e);
        }
    }
    
    private FlowArchiveAsyncBean getAsyncBean(WorkflowRequestEntityInterface requestEntity) {
        
        // A fastjson round trip copies every base-info property whose name matches one on
        // FlowArchiveAsyncBean; properties without a counterpart are dropped.
        String jsonString = JSONObject.toJSONString(requestEntity.getRequestBaseInfo());
        FlowArchiveAsyncBean flowArchiveAsyncBean = JSONObject.parseObject(jsonString, FlowArchiveAsyncBean.class);
        
        // This cast requires the runtime entity class; any other implementation throws
        // ClassCastException, which the caller's catch block logs.
        RequestRuntimeDataEntity runtimeData = (RequestRuntimeDataEntity)requestEntity;
        List<RequestNextNodeInfoEntity> nextNodeInfos = runtimeData.getNextNodeInfo();
        // Only the first next-node entry supplies the archive node id and operator user ids; with
        // no entries, both stay unset.
        if(nextNodeInfos != null && nextNodeInfos.size() > 0) {
            flowArchiveAsyncBean.setArchiveNodeId(nextNodeInfos.get(0).getNextNode().getId());
            flowArchiveAsyncBean.setArchiveOperators(nextNodeInfos.get(0).getNodeOperators().stream().map(e -> e.getUserId()).collect(Collectors.toList()));
        }
        
        // The related form id is looked up first because getFormDataId needs it, together with the
        // request id, to find the form data row id.
        long relateFormIdByRequestId = wfcRelateFormDataUtil.getRelateFormIdByRequestId(requestEntity.getRequestId(), requestEntity.getCurrentUser());
        long dataId = wfcRelateFormDataUtil.getFormDataId(requestEntity.getRequestId(), relateFormIdByRequestId, requestEntity.getCurrentUser());
        flowArchiveAsyncBean.setDataId(dataId);
        return flowArchiveAsyncBean;
    }
   
    @AsyncListener(topic = "${weaver.wfc.flow.asyncArchiveTopicQueueName:wfc_request_archive}")
    public  void  receive(AsyncBean<FlowArchiveAsyncBean> message){
        // Messages on the archive topic arrive here and are written to the log as JSON.
        FlowArchiveAsyncBean flowAsyncBean = message.getMessage();
        flowAsyncBean.getFlowStatus();
        log.info("flow archive listener msg:{}", JSONObject.toJSONString(flowAsyncBean));
    }

}
