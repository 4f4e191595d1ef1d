/*
 * When a flow transaction is rolled back, sets the flow flag of the request's record in the mark
 * table to 1 through the remote WfpGenerateMarkRest. It is registered with async = false, so it
 * runs synchronously as part of the rollback notification. A failed remote call is logged rather
 * than propagated, and the listener always reports success.
 */
package com.zalmevel.workflow.core.cfg.delegate.impl;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.event.WorkflowEvent;
import com.zalmevel.workflow.common.constant.event.WorkflowExeEventType;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowExeEventListenerResult;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowRequestEntityInterface;
import com.zalmevel.workflow.core.cfg.delegate.WorkflowExeListener;
import com.zalmevel.workflow.core.cfg.delegate.annotaion.WorkflowRequestListener;
import com.zalmevel.workflow.pathdef.api.rest.mark.WfpGenerateMarkRest;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@WorkflowRequestListener(flowEvent = WorkflowExeEventType.FLOW_TRANSACTION_ROLLED_BACK,
        async = false)
public class DoUpdateMarkFlowFlagListener implements WorkflowExeListener {

    private static Logger logger = LoggerFactory.getLogger(DoUpdateMarkFlowFlagListener.class);

    /**
     * Remote proxy injected by the RPC framework from the workflow_engine group.
     */
    @RpcReference(group = "workflow_engine")
    private WfpGenerateMarkRest wfpGenerateMarkRest;

    @Override
    public WorkflowExeEventListenerResult notify(WorkflowEvent eventType, WorkflowRequestEntityInterface requestEntity, Map<String, Object> customPropertiesMap) {
        try {
            // The value 1 is passed as is, and the current user identifies the caller.
            wfpGenerateMarkRest.updateRequestFlowFlagByRequestId(requestEntity.getRequestId(), 1, requestEntity.getCurrentUser());
        } catch (Exception e) {
            // The exception is swallowed so that rollback handling goes on; the result below is
            // true in every case.
            logger.error("根据requestId更新流程编号记录表的流转是否成功标识", e);
        }
        WorkflowExeEventListenerResult listenerResult = new WorkflowExeEventListenerResult();
        listenerResult.setExeResult(true);
        return listenerResult;
    }
}
