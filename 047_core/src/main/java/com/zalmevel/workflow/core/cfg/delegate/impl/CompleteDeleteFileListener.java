/*
 * Handles the DELETE_START operate event. When the request's operate type is COMPLETE_DELETE, it
 * first unlinks documents from the request and then deletes the request's flow files, and it
 * returns the outcome of the file deletion. Any other operate type gets a success result. Both
 * services are looked up on each call through ServiceUtil for the request's user. Any exception is
 * logged and turned into a failed result instead of being thrown.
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
import com.zalmevel.workflow.core.services.impl.WfDocShareServiceImpl;
import com.zalmevel.workflow.core.services.impl.WfcFileOperateServiceImpl;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@WorkflowRequestListener(operateEvent = WorkflowOperateEventType.DELETE_START, async = false)
public class CompleteDeleteFileListener implements WorkflowExeListener {

    private static Logger logger = LoggerFactory.getLogger(CompleteDeleteFileListener.class);


    @Override
    public WorkflowExeEventListenerResult notify(WorkflowEvent eventType, WorkflowRequestEntityInterface requestEntity, Map<String, Object> customPropertiesMap){
        try {
            // DisableCircularReferenceDetect makes fastjson write repeated objects in full rather
            // than as $ref references, so the logged entity is complete.
            logger.info("监听到事件eventType:{},requestEntity:{},",eventType,JSON.toJSONString(requestEntity, SerializerFeature.DisableCircularReferenceDetect));
            // 如果当前触发的是完全删除流程
            if (requestEntity.getOperateType() == RequestOperateTypeEnum.COMPLETE_DELETE){
                WfcFileOperateService wfcFileOperateService = ServiceUtil.getService(WfcFileOperateServiceImpl.class, requestEntity.getUser());
                // 删除请求时候，解除文档与请求的关联
                ServiceUtil.getService(WfDocShareServiceImpl.class,requestEntity.getUser()).delRelevanceDocument(requestEntity.getRequestId());
                // Documents are unlinked before this call, whether or not the file deletion
                // succeeds, and the result's flag is the boolean that deleteFlowFile returns.
                return new WorkflowExeEventListenerResult(wfcFileOperateService.deleteFlowFile(requestEntity));
            }
            // Every operate type other than a complete delete passes through with success.
            return new WorkflowExeEventListenerResult(true);
        }catch (Exception e){
            logger.error("完全附件删除失败",e);
            // This covers a failure in either service or in the log serialisation. If
            // deleteFlowFile threw, the document links have already been removed.
            return new WorkflowExeEventListenerResult(false);
        }
    }
}
