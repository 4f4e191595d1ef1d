/*
 * Records a supervise log once a supervise operation has ended. It hands the request to the
 * supervise log message service and turns any failure into a false listener result.
 */
package com.zalmevel.workflow.core.cfg.delegate.impl;

import com.alibaba.fastjson.JSON;
import com.zalmevel.workflow.common.constant.event.WorkflowEvent;
import com.zalmevel.workflow.common.constant.event.WorkflowOperateEventType;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowExeEventListenerResult;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowRequestEntityInterface;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.cfg.delegate.WorkflowExeListener;
import com.zalmevel.workflow.core.cfg.delegate.annotaion.WorkflowRequestListener;
import com.zalmevel.workflow.list.listener.services.RequestSuperviseLogMsgListener;
import com.zalmevel.workflow.list.listener.services.impl.RequestSuperviseLogMsgListenerImpl;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@WorkflowRequestListener(operateEvent = WorkflowOperateEventType.SUPERVISE_END)
public class RequestSuperviseLogFlowListener implements WorkflowExeListener {
    Logger logger = LoggerFactory.getLogger(RequestSuperviseLogFlowListener.class);
    /**
     * The service is looked up on each call with the user from OrgUtil.getCurrentUser(), not the
     * user held by the request.
     */
    private RequestSuperviseLogMsgListener getSuperviseLogListener(){
        return ServiceUtil.getService(RequestSuperviseLogMsgListenerImpl.class, OrgUtil.getCurrentUser());
    }
    @Override
    public WorkflowExeEventListenerResult notify(WorkflowEvent eventType, WorkflowRequestEntityInterface requestEntity, Map<String, Object> customPropertiesMap) {
        try{
            logger.info("RequestSuperviseLogFlowListener:eventType:{},requestEntity:{}", JSON.toJSONString(eventType),requestEntity.getRequestId());
            // The boolean from addSuperviseLog is only logged. Success is returned whether it is
            // true or false.
            boolean b = getSuperviseLogListener().addSuperviseLog(requestEntity);
            logger.info("RequestSuperviseLogFlowListener:calculateSupervise:result:{}",b);
            return new WorkflowExeEventListenerResult(true);
        }catch (Throwable e){
            logger.error("err",e);
        }
        return new WorkflowExeEventListenerResult(false);
    }
}
