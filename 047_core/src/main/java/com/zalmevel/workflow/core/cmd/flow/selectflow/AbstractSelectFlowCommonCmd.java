/*
 * Base for select-flow commands. The constructor unpacks the shared running data into user,
 * request parameters and ids. It also creates one execute-log entry named after the concrete class
 * and appends it to the running data's log list, so every subclass instance records itself when it
 * is built.
 */
package com.zalmevel.workflow.core.cmd.flow.selectflow;

import com.zalmevel.workflow.common.entity.core.flow.CmdExecuteLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.selectflow.RequestSelectFlowParamDataEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.core.entity.flow.selectflow.SelectFlowRunningDataEntity;

public abstract class AbstractSelectFlowCommonCmd<T> extends AbstractCommand<T> {
    SelectFlowRunningDataEntity runningData;
    RequestSelectFlowParamDataEntity requestParam;
    long requestId;
    long workflowId;
    long userCurrentNodeId;
    int languageId;
    String tenantKey;

    public AbstractSelectFlowCommonCmd(SelectFlowRunningDataEntity runningData){
        this.runningData = runningData;
        this.user = runningData.getUser();
        this.cmdExecuteLog = CmdExecuteLogEntity.init(this.getClass().getName());
        // The log is registered at construction, not at execution, so a command that is built but
        // never run still leaves an entry.
        this.runningData.getCmdExecuteLogs().add(cmdExecuteLog);
        this.requestParam = runningData.getRequestParam();
        this.params = requestParam.getAllRequestParams();
        this.requestId = requestParam.getRequestId();
        this.workflowId = requestParam.getWorkflowId();
        this.userCurrentNodeId = requestParam.getUserCurrentNodeId();
        // Relies on user having been set from runningData above; reordering would read from a null
        // user.
        this.languageId = user.getLanguageId();
        this.tenantKey = user.getTenantKey();
    }
}
