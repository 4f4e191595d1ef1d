package com.zalmevel.workflow.pathdef.task.handler;

import com.zalmevel.common.escheduler.handler.annotation.ESchedulerHandler;
import com.zalmevel.workflow.common.constant.ModuleType;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The scheduler's job handler that WfpTimerTaskRegister registers for the workflow module
 * ("workflow" + "BaseStatusHandler", run every few minutes): applies the workflows' due status changes.
 */
@Component
public class WfpBaseStatusJobHandler {

    @Autowired
    private WfpTimerTaskBaseHandler wfpTimerTaskBaseHandler;

    @ESchedulerHandler("workflowBaseStatusHandler")
    public void workflowBaseStatusHandler() {
        wfpTimerTaskBaseHandler.changeBaseStatus(ModuleType.WORKFLOW);
    }
}
