/*
 * Reacts to the request-restored completion event by restoring the request's files through the
 * file operate service obtained for the request's user. That service's boolean becomes the
 * listener result. Nothing is caught, so a failure in the lookup or the restore propagates to
 * whoever dispatches the listener.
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
import com.zalmevel.workflow.core.services.WfcFileOperateService;
import com.zalmevel.workflow.core.services.impl.WfcFileOperateServiceImpl;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 流程还原后恢复流程文件
 */
@WorkflowRequestListener(operateEvent = WorkflowOperateEventType.RESTORED_END, order = 100)
public class RecoveryFileListener implements WorkflowExeListener {

    private static Logger logger = LoggerFactory.getLogger(RecoveryFileListener.class);

    @Override
    public WorkflowExeEventListenerResult notify(WorkflowEvent eventType, WorkflowRequestEntityInterface requestEntity, Map<String, Object> customPropertiesMap) {
        // DisableCircularReferenceDetect makes fastjson write repeated objects in full instead of
        // as $ref references, so the logged entity reads without back-references.
        logger.info("监听到事件eventType:{},requestEntity:{},", eventType, JSON.toJSONString(requestEntity, SerializerFeature.DisableCircularReferenceDetect));
        WfcFileOperateService wfcFileOperateService = ServiceUtil.getService(WfcFileOperateServiceImpl.class, requestEntity.getUser());

        // A false from the restore yields a failed listener result. The whole entity is passed, so
        // the service decides which files belong to the request.
        return new WorkflowExeEventListenerResult(wfcFileOperateService.recoveryFlowFile(requestEntity));
    }

}
