/*
 * Adds document sharing after request creation and after a long list of request operations, by
 * delegating to WfDocShareServiceImpl. A rights-transfer event takes its own path: it uses the
 * operating user stored in the custom properties and calls addDocShareForTransferRight. Every
 * other event calls addDocShare as the request's own user, unless the request is marked as a test
 * request.
 */
package com.zalmevel.workflow.core.cfg.delegate.impl;

import com.zalmevel.workflow.common.constant.event.WorkflowEvent;
import com.zalmevel.workflow.common.constant.event.WorkflowExeEventType;
import com.zalmevel.workflow.common.constant.event.WorkflowOperateEventType;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowExeEventListenerResult;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowRequestEntityInterface;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.core.cfg.delegate.WorkflowExeListener;
import com.zalmevel.workflow.core.cfg.delegate.annotaion.WorkflowRequestListener;
import com.zalmevel.workflow.core.services.WfDocShareService;
import com.zalmevel.workflow.core.services.impl.WfDocShareServiceImpl;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The same notify method receives both the single flow event and all of the operate events, so it
 * must tell the events apart by itself. Only TRANSFER_WF_RIGHT_END is handled differently.
 */
@WorkflowRequestListener(
        flowEvent = { WorkflowExeEventType.CREATE_END},
        operateEvent = {WorkflowOperateEventType.SUBMIT_END,WorkflowOperateEventType.REJECT_END,WorkflowOperateEventType.ASYN_SUBMIT_END,
                WorkflowOperateEventType.APPROVAL_END, WorkflowOperateEventType.TAK_OUT_END, WorkflowOperateEventType.TAK_REPLY_END,
                WorkflowOperateEventType.FORWARD_END, WorkflowOperateEventType.TURN_TO_DO_END, WorkflowOperateEventType.CIRCULATE_END,
                WorkflowOperateEventType.COPY_END,WorkflowOperateEventType.AGENT_END,WorkflowOperateEventType.AUTO_AGENT_END,
                WorkflowOperateEventType.AUTO_APPROVAL_END,WorkflowOperateEventType.OVER_AUTO_APPROVAL_END,WorkflowOperateEventType.INTERVENTION_END,
                WorkflowOperateEventType.FORCE_OVER_END,WorkflowOperateEventType.RESTORED_END,WorkflowOperateEventType.OVERTIME_DESIGNATED_INTERVENER_END,
                WorkflowOperateEventType.TRIGGER_SUB_REQUEST_END,WorkflowOperateEventType.ADD_SIGN_OPERATOR_END,WorkflowOperateEventType.REJECTAPPLY_END,
                WorkflowOperateEventType.CONSUL_TURN_TODO_END,WorkflowOperateEventType.TRANSFER_WF_RIGHT_END},
        order = 100
)
public class AddDocShareListener implements WorkflowExeListener{

    private static Logger logger = LoggerFactory.getLogger(AddDocShareListener.class);

    @Override
    public WorkflowExeEventListenerResult notify(WorkflowEvent eventType, WorkflowRequestEntityInterface requestEntity, Map<String, Object> customPropertiesMap) {

        // This check runs before the test-request check, so a rights transfer is shared even for
        // test requests. It relies on customPropertiesMap being non-null here.
        if (eventType==WorkflowOperateEventType.TRANSFER_WF_RIGHT_END){
            // The user comes from the map key "curUser", not from requestEntity. A value that is
            // not a WeaUser under that key raises ClassCastException.
            WeaUser curUser=(WeaUser)customPropertiesMap.get("curUser");
            return new WorkflowExeEventListenerResult(ServiceUtil.getService(WfDocShareServiceImpl.class,curUser).addDocShareForTransferRight(eventType, requestEntity, customPropertiesMap));
        }
        // A request with no base info is not treated as a test. It falls through and is shared as
        // normal.
        if (requestEntity.getRequestBaseInfo() != null && requestEntity.getRequestBaseInfo().isTest()) {
            // Test requests skip sharing and still report success.
            return new WorkflowExeEventListenerResult(true);
        }
        // For every event except a rights transfer, the service is bound to the user carried by
        // the request entity.
        WfDocShareService wfDocShareService=ServiceUtil.getService(WfDocShareServiceImpl.class,requestEntity.getUser());
        return new WorkflowExeEventListenerResult(wfDocShareService.addDocShare(eventType, requestEntity, customPropertiesMap));
    }
}
