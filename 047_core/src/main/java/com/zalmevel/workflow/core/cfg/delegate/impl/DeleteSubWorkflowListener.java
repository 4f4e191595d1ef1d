/*
 * Holds a listener whose notify returns null without doing any work, plus a helper that builds a
 * SubRequestService bound to a given user. Unlike the other listeners, it carries no
 * WorkflowRequestListener annotation.
 */
package com.zalmevel.workflow.core.cfg.delegate.impl;

import com.zalmevel.workflow.common.constant.event.WorkflowEvent;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowExeEventListenerResult;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowRequestEntityInterface;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.core.cfg.delegate.WorkflowExeListener;
import com.zalmevel.workflow.core.services.SubRequestService;
import com.zalmevel.workflow.core.services.impl.SubRequestServiceImpl;

import java.util.Map;

public class DeleteSubWorkflowListener implements WorkflowExeListener {

    @Override
    public WorkflowExeEventListenerResult notify(WorkflowEvent eventType, WorkflowRequestEntityInterface requestEntity, Map<String, Object> customPropertiesMap) {
        // Callers get null here rather than a result object.
        return null;
    }

    /**
     * Builds a new service through ServiceUtil on each call; notify does not use it.
     */
    public SubRequestService getService(WeaUser user){
        return ServiceUtil.getService(SubRequestServiceImpl.class,user);
    }
}
