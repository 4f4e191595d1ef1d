/*
 * Removes collaboration-area document sharing when a request is taken back, withdrawn from
 * forward, agent or circulation, forcibly withdrawn, or deleted. It logs each event, skips test
 * requests, and otherwise passes the event, entity and custom properties to
 * WfDocShareServiceImpl.deleteDocShare. The value that call returns becomes the listener result.
 */
package com.zalmevel.workflow.core.cfg.delegate.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.zalmevel.workflow.common.constant.event.WorkflowEvent;
import com.zalmevel.workflow.common.constant.event.WorkflowOperateEventType;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowExeEventListenerResult;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowRequestEntityInterface;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.core.cfg.delegate.WorkflowExeListener;
import com.zalmevel.workflow.core.cfg.delegate.annotaion.WorkflowRequestListener;
import com.zalmevel.workflow.core.services.impl.WfDocShareServiceImpl;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 删除协作区共享
 */

@WorkflowRequestListener(operateEvent = { WorkflowOperateEventType.TAK_BACK_END,
    WorkflowOperateEventType.FORWARD_BACK_END, WorkflowOperateEventType.AGENT_BACK_END,
    WorkflowOperateEventType.AUTO_AGENT_BACK_END, WorkflowOperateEventType.FORCED_RAWBACK_END,
    WorkflowOperateEventType.DELETE_END,WorkflowOperateEventType.CIRCULATE_BACK_END }, order = 100)
public class DeleteDocShareListener implements WorkflowExeListener {

    private static Logger logger = LoggerFactory.getLogger(DeleteDocShareListener.class);

    @Override
    public WorkflowExeEventListenerResult notify(WorkflowEvent eventType,
        WorkflowRequestEntityInterface requestEntity, Map<String, Object> customPropertiesMap) {
        // Circular reference detection is disabled so repeated nested objects in the entity are
        // written out in full rather than as reference markers.
        logger.info("监听到事件eventType:{},requestEntity:{},customPropertiesMap:{}", eventType,
            JSON.toJSONString(requestEntity, SerializerFeature.DisableCircularReferenceDetect), JSON.toJSONString(customPropertiesMap));
        // Test requests report success without touching any document shares.
        if (requestEntity.getRequestBaseInfo() != null && requestEntity.getRequestBaseInfo().isTest()) {
            return  new WorkflowExeEventListenerResult(true);
        }
        // The service is looked up for the request's user on each call.
        return new WorkflowExeEventListenerResult(
            ServiceUtil.getService(WfDocShareServiceImpl.class, requestEntity.getUser())
                .deleteDocShare(eventType,requestEntity,customPropertiesMap));
    }
}
