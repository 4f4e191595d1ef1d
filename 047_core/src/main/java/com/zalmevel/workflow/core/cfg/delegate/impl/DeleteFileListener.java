/*
 * Removes a request's attachments once a delete operation has finished, but only when that delete
 * is logical. The annotation registers it for DELETE_END with order 100. The file service is
 * looked up for the request's user, and its boolean answer becomes the listener result. Any other
 * operate type is reported as success without touching files. Exceptions are turned into a failed
 * result.
 */
package com.zalmevel.workflow.core.cfg.delegate.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.event.WorkflowEvent;
import com.zalmevel.workflow.common.constant.event.WorkflowOperateEventType;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowExeEventListenerResult;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowRequestEntityInterface;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.core.cfg.delegate.WorkflowExeListener;
import com.zalmevel.workflow.core.cfg.delegate.annotaion.WorkflowRequestListener;
import com.zalmevel.workflow.core.services.WfcFileOperateService;
import com.zalmevel.workflow.core.services.impl.WfcFileOperateServiceImpl;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 删除附件
 */
@WorkflowRequestListener(operateEvent = WorkflowOperateEventType.DELETE_END, order = 100)
public class DeleteFileListener implements WorkflowExeListener {
    /**
     * Static, so one logger is shared by every instance.
     */
    private static Logger logger = LoggerFactory.getLogger(DeleteFileListener.class);

    @Override
    public WorkflowExeEventListenerResult notify(WorkflowEvent eventType, WorkflowRequestEntityInterface requestEntity, Map<String, Object> customPropertiesMap) {
        // Each branch and the catch block assign a new result, so the value returned is never
        // null.
        WorkflowExeEventListenerResult listenerResult = null;
        try {
            // Circular reference detection is disabled, so objects that are reached twice are
            // written out in full instead of as reference markers.
            logger.info("监听到事件eventType:{},requestEntity:{},", eventType, JSON.toJSONString(requestEntity, SerializerFeature.DisableCircularReferenceDetect));
            // Only LOGIC_DELETE deletes attachments; every other operate type skips straight to a
            // successful result.
            if (requestEntity.getOperateType() == RequestOperateTypeEnum.LOGIC_DELETE) {
                // The service is fetched on each call and bound to the request's user.
                WfcFileOperateService wfcFileOperateService = ServiceUtil.getService(WfcFileOperateServiceImpl.class, requestEntity.getUser());
                boolean result = wfcFileOperateService.deleteFlowFile(requestEntity);
                listenerResult = new WorkflowExeEventListenerResult(result);
            } else {
                listenerResult = new WorkflowExeEventListenerResult(true);
            }
        } catch (Exception e) {
            // Failures in serialising, in the service lookup or in the delete are logged here and
            // reported as a false result instead of being rethrown.
            logger.error("逻辑附件删除失败", e);
            listenerResult = new WorkflowExeEventListenerResult(false);
        }
        return listenerResult;
    }
}
