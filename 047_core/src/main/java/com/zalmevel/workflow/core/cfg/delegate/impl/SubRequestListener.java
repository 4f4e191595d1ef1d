/*
 * Creates sub-requests when a flow ends, registered on the FLOW_END flow event. notify picks the
 * acting user and obtains a SubRequestService bound to that user through getService. It then asks
 * the service to create the sub-requests for the request.
 */
package com.zalmevel.workflow.core.cfg.delegate.impl;

import com.zalmevel.workflow.common.constant.event.WorkflowEvent;
import com.zalmevel.workflow.common.constant.event.WorkflowExeEventType;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowExeEventListenerResult;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowRequestEntityInterface;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.flow.RobotUtil;
import com.zalmevel.workflow.core.cfg.delegate.WorkflowExeListener;
import com.zalmevel.workflow.core.cfg.delegate.annotaion.WorkflowRequestListener;
import com.zalmevel.workflow.core.services.SubRequestService;
import com.zalmevel.workflow.core.services.impl.SubRequestServiceImpl;

import java.util.Map;

/**
 * 子流程监听
 */
@WorkflowRequestListener(flowEvent = WorkflowExeEventType.FLOW_END)
public class SubRequestListener  implements WorkflowExeListener {
    @Override
    public WorkflowExeEventListenerResult notify(WorkflowEvent eventType, WorkflowRequestEntityInterface requestEntity, Map<String, Object> customPropertiesMap) {
        WeaUser user = requestEntity.getCurrentUser();
        // If the current user is a robot account, the request's creator acts instead, so the
        // service runs under the creator's identity.
        boolean isRoboter  = RobotUtil.isRoboter(user.getUserId());
        user = isRoboter ? requestEntity.getCreateUser() : user;
        SubRequestService service = getService(user);
        service.createSubRequest(requestEntity);
        // Returns null rather than a result object, so callers get no status from this listener.
        return null;
    }

    /**
     * Resolves the service implementation through ServiceUtil for the given user.
     */
    public SubRequestService getService(WeaUser user) {
        return ServiceUtil.getService(SubRequestServiceImpl.class, user);
    }
}
