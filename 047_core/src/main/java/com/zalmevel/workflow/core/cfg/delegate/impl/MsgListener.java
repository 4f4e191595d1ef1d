/*
 * Turns end-of-flow events and delete, recover and forced-rollback completion events into a
 * callback message, and queues it for the module that started the request. notify maps the operate
 * event to a callback type and picks the module from the request's trigger source. It then fills
 * the message from the request and its user. When the module resolves to workflow it returns
 * success without sending anything. Otherwise the message goes through the async client to a queue
 * named after the module, and the listener reports success in every path.
 */
package com.zalmevel.workflow.core.cfg.delegate.impl;

import com.zalmevel.common.async.bean.AsyncBean;
import com.zalmevel.common.async.producer.client.AsyncClient;
import com.zalmevel.teams.domain.EntityType;
import com.zalmevel.workflow.common.constant.core.flow.TriggerSourceEnum;
import com.zalmevel.workflow.common.constant.event.WorkflowEvent;
import com.zalmevel.workflow.common.constant.event.WorkflowExeEventType;
import com.zalmevel.workflow.common.constant.event.WorkflowOperateEventType;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowExeEventListenerResult;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowRequestEntityInterface;
import com.zalmevel.workflow.common.entity.mq.FlowCallbackMessage;
import com.zalmevel.workflow.common.entity.mq.FlowEventType;
import com.zalmevel.workflow.core.cfg.delegate.WorkflowExeListener;
import com.zalmevel.workflow.core.cfg.delegate.annotaion.WorkflowRequestListener;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 转发消息
 */
@WorkflowRequestListener(flowEvent = WorkflowExeEventType.FLOW_END,operateEvent = {WorkflowOperateEventType.DELETE_END, WorkflowOperateEventType.RECOVER_END, WorkflowOperateEventType.FORCED_RAWBACK_END})
public class MsgListener implements WorkflowExeListener {

    private static Logger log = LoggerFactory.getLogger(MsgListener.class);


    // Suffix joined to the module to form the queue name, so each originating module gets its own
    // callback queue.
    private final String commonDestination = "FlowCallbackService";
    @Autowired
    private AsyncClient asyncClient;


    @Override
    public WorkflowExeEventListenerResult notify(WorkflowEvent eventType, WorkflowRequestEntityInterface requestEntity, Map<String, Object> customPropertiesMap) {

        // Only delete and recover set a callback type. FLOW_END and forced rollback leave it null,
        // so their messages carry a null type.
        RequestBaseInfoEntity requestBaseInfoEntity = requestEntity.getRequestBaseInfo();
        //事件类型
        FlowEventType flowEventType = null;
        //删除
        if (eventType.getOperateEventType() == WorkflowOperateEventType.DELETE_END) {
            flowEventType =FlowEventType.delete;
        }
        //恢复
        if (eventType.getOperateEventType() == WorkflowOperateEventType.RECOVER_END) {
            flowEventType =FlowEventType.recover;
        }
        TriggerSourceEnum triggerSource = requestBaseInfoEntity.getTriggerSource();
        // A missing trigger source, or one with no entity type, falls back to workflow, which
        // later suppresses the send. Only requests started from another module produce a message.
        EntityType entityType = triggerSource != null ? triggerSource.getEntityType() : EntityType.workflow;
        FlowCallbackMessage flowCallbackMessage = new FlowCallbackMessage();
        flowCallbackMessage.setModule(entityType != null ? entityType : EntityType.workflow);
        flowCallbackMessage.setRequestId(requestBaseInfoEntity.getRequestId());
        flowCallbackMessage.setTargetId(requestBaseInfoEntity.getModuleDataId());
        // Requires the request to carry a user, whose id is the one reported to the receiving
        // module.
        flowCallbackMessage.setUserId(requestEntity.getUser().getUserId());
        flowCallbackMessage.setType(flowEventType);
        // Operate type is optional; when it is absent, the message carries no operate source
        // string.
        if(requestEntity.getOperateType()!=null) {
            String operateTypeSrc = requestEntity.getOperateType().getSrc();
            flowCallbackMessage.setOperateType(operateTypeSrc);
        }

        //流程模块自身发起的流程不需要回调通知
        if(flowCallbackMessage.getModule() == EntityType.workflow){
            return new WorkflowExeEventListenerResult(true);
        }
        log.info("dev========= MsgListener requestid = " + requestBaseInfoEntity.getRequestId());
        log.info("dev========= flowCallbackMessage.getModule() + commonDestination = " + flowCallbackMessage.getModule() + commonDestination);
        // The queue name is the module's string form plus the suffix; for example, a module that
        // prints as X yields XFlowCallbackService.
        AsyncBean asyncBean = new AsyncBean();
        //使用流程回调一个队列
        asyncBean.setQueue(flowCallbackMessage.getModule() + commonDestination);
        asyncBean.setMessage(flowCallbackMessage);
        // A single async publish; the return of send is not used, and success is returned either
        // way.
        asyncClient.send(asyncBean);
        return new WorkflowExeEventListenerResult(true);
    }
}
