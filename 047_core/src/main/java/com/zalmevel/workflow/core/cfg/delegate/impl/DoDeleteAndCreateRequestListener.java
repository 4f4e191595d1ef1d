/*
 * Keeps the valid-data figures for each workflow in step with the request lifecycle. It is
 * registered for the flow event CREATE_END and for the operate events DELETE_END and RESTORED_END.
 * Creation and restore both count as creates, and a finished delete counts as a delete. Each
 * calculation is keyed by the workflow id and tenant key from the request's base info. Requests
 * that are test data, or that have no base info, are left out.
 */
package com.zalmevel.workflow.core.cfg.delegate.impl;

import com.zalmevel.workflow.common.constant.event.WorkflowEvent;
import com.zalmevel.workflow.common.constant.event.WorkflowExeEventType;
import com.zalmevel.workflow.common.constant.event.WorkflowOperateEventType;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowExeEventListenerResult;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowRequestEntityInterface;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.core.cfg.delegate.WorkflowExeListener;
import com.zalmevel.workflow.core.cfg.delegate.annotaion.WorkflowRequestListener;
import com.zalmevel.workflow.core.services.WfcWorkflowHasValidDataService;
import com.zalmevel.workflow.core.services.impl.WfcWorkflowHasValidDataServiceImpl;

import java.util.Map;

/**
 * 计算有效数据中的创建和删除
 */
@WorkflowRequestListener(flowEvent = WorkflowExeEventType.CREATE_END,operateEvent = {WorkflowOperateEventType.DELETE_END,WorkflowOperateEventType.RESTORED_END})
public class DoDeleteAndCreateRequestListener implements WorkflowExeListener {

    @Override
    public WorkflowExeEventListenerResult notify(WorkflowEvent eventType, WorkflowRequestEntityInterface requestEntity, Map<String, Object> customPropertiesMap) {
        long requestId = requestEntity.getRequestId();
        // Request ids of zero or below skip all calculation.
        if (requestId > 0) {
            RequestBaseInfoEntity requestBaseInfo = requestEntity.getRequestBaseInfo();
            // Simulated (test) requests are excluded so they do not change the counts. A missing
            // base info is skipped as well.
            if(requestBaseInfo != null && !requestBaseInfo.isTest()){
                // The service is fetched without a user, unlike in the other listeners; the
                // workflow id and tenant key alone select the data.
                WfcWorkflowHasValidDataService wfcWorkflowHasValidDataService = ServiceUtil
                        .getService(WfcWorkflowHasValidDataServiceImpl.class);
                // The two checks are independent, but for the three registered events only one of
                // them matches: DELETE_END triggers the delete calculation, and CREATE_END or
                // RESTORED_END triggers the create calculation.
                if(eventType == WorkflowOperateEventType.DELETE_END){
                    wfcWorkflowHasValidDataService.calculateValidDelete(requestBaseInfo.getWorkflowId(), requestBaseInfo.getTenantKey());
                }
                if(eventType==WorkflowExeEventType.CREATE_END ||
                        eventType == WorkflowOperateEventType.RESTORED_END){
                    wfcWorkflowHasValidDataService.calculateValidCreate(requestBaseInfo.getWorkflowId(), requestBaseInfo.getTenantKey());
                }
            }
        }
        // Null is returned whether or not a calculation ran.
        return null;
    }
}
