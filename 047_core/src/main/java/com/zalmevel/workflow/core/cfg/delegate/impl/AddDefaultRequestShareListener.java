/*
 * Passes the request-creation-end and flow-end events straight to
 * AddDefaultRequestShareListenerImpl, which does the share work. The listener adds no logic of its
 * own: it only wraps that service's answer in a WorkflowExeEventListenerResult.
 */
package com.zalmevel.workflow.core.cfg.delegate.impl;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.event.WorkflowEvent;
import com.zalmevel.workflow.common.constant.event.WorkflowExeEventType;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowExeEventListenerResult;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowRequestEntityInterface;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.core.cfg.delegate.WorkflowExeListener;
import com.zalmevel.workflow.core.cfg.delegate.annotaion.WorkflowRequestListener;
import com.zalmevel.workflow.core.job.flow.overtime.HandleTimerTask;
import com.zalmevel.workflow.list.listener.services.impl.AddDefaultRequestShareListenerImpl;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 默认分享的相关监听事件
 */
@WorkflowRequestListener(flowEvent ={WorkflowExeEventType.CREATE_END,WorkflowExeEventType.FLOW_END})
public class AddDefaultRequestShareListener implements WorkflowExeListener {


    private static Logger log = LoggerFactory.getLogger(HandleTimerTask.class);

    @RpcReference(group = "workflow_engine")
    private WfpPathRest wfpPathRest;

    /**
     *
     * @param eventType             触发的事件
     * @param requestEntity         流程数据对象（包含流程相关详细信息）
     * @param customPropertiesMap   其他附加属性
     * @return
     */
    @Override
    public WorkflowExeEventListenerResult notify(WorkflowEvent eventType, WorkflowRequestEntityInterface requestEntity, Map<String, Object> customPropertiesMap) {

        // The service is looked up on every call through ServiceUtil, keyed by the request's own
        // user rather than any user in customPropertiesMap. Its return value becomes the listener
        // result unchanged, and the event type and map are passed through as received.
        return new WorkflowExeEventListenerResult(ServiceUtil.getService(AddDefaultRequestShareListenerImpl.class,requestEntity.getUser()).addDefaultRequestShare(eventType, requestEntity, customPropertiesMap));
    }
}
