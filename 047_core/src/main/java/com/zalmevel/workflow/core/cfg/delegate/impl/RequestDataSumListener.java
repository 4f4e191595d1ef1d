/*
 * Handles archiving when a request's flow ends: on FLOW_END it gets a SubRequestService bound to
 * the request's user and passes the whole request entity to its archived handler. It returns null
 * rather than a WorkflowExeEventListenerResult.
 */
package com.zalmevel.workflow.core.cfg.delegate.impl;

import com.zalmevel.workflow.common.constant.event.WorkflowEvent;
import com.zalmevel.workflow.common.constant.event.WorkflowExeEventType;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowExeEventListenerResult;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowRequestEntityInterface;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.core.cfg.delegate.WorkflowExeListener;
import com.zalmevel.workflow.core.cfg.delegate.annotaion.WorkflowRequestListener;
import com.zalmevel.workflow.core.services.SubRequestService;
import com.zalmevel.workflow.core.services.impl.SubRequestServiceImpl;

import java.util.Map;

/**
 * 流程结束时进行归档处理
 */
@WorkflowRequestListener(flowEvent = WorkflowExeEventType.FLOW_END)
public class RequestDataSumListener implements WorkflowExeListener {
    @Override
    public WorkflowExeEventListenerResult notify(WorkflowEvent eventType, WorkflowRequestEntityInterface requestEntity,
        Map<String, Object> customPropertiesMap) {
        // This uses getUser, not getCurrentUser, to choose the user the service runs as.
        WeaUser user = requestEntity.getUser();
        SubRequestService subRequestService = this.getService(user);
        subRequestService.requestArchivedHandler(requestEntity);
        return null;
    }

    private SubRequestService getService(WeaUser user) {
        // A service instance is resolved through ServiceUtil with this user on each notification.
        return ServiceUtil.getService(SubRequestServiceImpl.class, user);
    }
}
